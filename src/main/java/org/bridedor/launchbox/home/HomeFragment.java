/*
 * Builds a home screen from a background image and four tappable ad images, each read live from
 * the Firebase Realtime Database under home/<language>/. The language comes from the
 * "activeLanguage" shared preference and defaults to "en". loadData registers one value listener
 * per node. Each callback stores its URLs in the presenter and then updates the matching image,
 * and the click handlers read the stored link back to open it with an ACTION_VIEW intent.
 * Listeners are removed in onDestroyView, and backgroundListener doubles as the flag showing
 * whether the current view has registered them.
 */
package org.bridedor.launchbox.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.bridedor.launchbox.R;
import org.bridedor.launchbox.base.BaseFragment;

public class HomeFragment extends BaseFragment<HomeFragmentContract.View, HomeFragmentContract.Presenter> implements HomeFragmentContract.View, HomeVideoInterface {
    /**
     * Shared-preference key read by each load method to choose the language node, with "en" as the
     * default.
     */
    static final String LANGUAGE = "activeLanguage";

    /**
     * Set through HomeVideoInterface; nothing in this class reads it.
     */
    private String videoID;

    private Toolbar mToolbar;
    private DatabaseReference backgroundReference;
    private DatabaseReference feedbackReference;
    private SimpleDraweeView adImageOne;
    private SimpleDraweeView adImageTwo;
    private SimpleDraweeView adImageThree;
    private SimpleDraweeView adImageFour;
    private SimpleDraweeView backgroundImage;
    private DatabaseReference adOneReference;
    private DatabaseReference adTwoReference;
    private DatabaseReference adThreeReference;
    private DatabaseReference adFourReference;
    /**
     * Non-null means the current view has registered its listeners; onViewCreated tests this field
     * and onDestroyView resets it.
     */
    private ValueEventListener backgroundListener;
    private ValueEventListener adOneListener;
    private ValueEventListener adTwoListener;
    private ValueEventListener adThreeListener;
    private ValueEventListener adFourListener;

    public HomeFragment() {
    }

    @Override
    protected HomeFragmentContract.Presenter initPresenter() {
        return new HomeFragmentPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this fragment take part in the host's options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        mToolbar = view.findViewById(R.id.toolbar);
        backgroundImage = view.findViewById(R.id.background_image);

        adImageOne = view.findViewById(R.id.ad_image);
        // Each ad image routes taps to its own handler, which opens the link stored in the
        // presenter for that slot.
        adImageOne.setOnClickListener(v -> headerButtonOneClick());
        adImageTwo = view.findViewById(R.id.ad_image_two);
        adImageTwo.setOnClickListener(v -> headerButtonTwoClick());
        adImageThree = view.findViewById(R.id.ad_image_three);
        adImageThree.setOnClickListener(v -> headerButtonThreeClick());
        adImageFour = view.findViewById(R.id.ad_image_four);
        adImageFour.setOnClickListener(v -> headerButtonFourClick());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A kept presenter does not call loadData again, but the listeners went with the old view
        // (onDestroyView), so this view registers its own.
        if (backgroundListener == null) {
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listeners hold this fragment's views, so they go with them.
        backgroundReference.removeEventListener(backgroundListener);
        adOneReference.removeEventListener(adOneListener);
        adTwoReference.removeEventListener(adTwoListener);
        adThreeReference.removeEventListener(adThreeListener);
        adFourReference.removeEventListener(adFourListener);
        // Only this field is reset, because it is the one onViewCreated checks; the other four
        // listener fields are overwritten by the next loadData.
        backgroundListener = null;
    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Listens on home/<language>/one. keepSynced keeps this node cached locally, and each call
     * adds another listener, which onDestroyView removes.
     */
    void loadAdOne() {
        String languageCode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(LANGUAGE,"en");
        adOneReference = FirebaseDatabase.getInstance().getReference("home").child(languageCode).child("one");
        adOneReference.keepSynced(true);
        adOneListener = adOneReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                // A node that does not exist leaves the image exactly as it was.
                if (dataSnapshot.exists()) {
                    // A link is stored only when adLinkUrl is present and non-null, so the
                    // presenter's link is never replaced by null here; a link from an earlier
                    // update is kept when a later update lacks adLinkUrl.
                    if (dataSnapshot.child("adLinkUrl").exists()) {
                        String dataSnapshotValue = dataSnapshot.child("adLinkUrl").getValue(String.class);
                        if (dataSnapshotValue != null) {
                            presenter.setAdLinkUrlOne(dataSnapshotValue);
                        }
                    }
                    if (dataSnapshot.child("adUrl").exists()) {
                        String dataSnapshotValue = dataSnapshot.child("adUrl").getValue(String.class);
                        presenter.setAdUrlOne(dataSnapshotValue);
                        Uri adUri = Uri.parse(presenter.getAdUrlOne());
                        if (adUri != null) {
                            adImageOne.setImageURI(adUri);
                        }
                    }
                    // Any existing node makes the image visible and tappable, and an empty stored
                    // link then turns tapping off again; for example, a node with only adUrl shows
                    // the image but ignores taps.
                    adImageOne.setVisibility(View.VISIBLE);
                    adImageOne.setClickable(true);
                    if (presenter.getAdLinkUrlOne().equals("")) {
                        adImageOne.setClickable(false);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull final DatabaseError databaseError) {
            }
        });
    }

    /**
     * Works like loadAdOne, but for the home/<language>/two node, adImageTwo and the presenter's
     * "Two" fields.
     */
    void loadAdTwo() {
        String languageCode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(LANGUAGE,"en");
        adTwoReference = FirebaseDatabase.getInstance().getReference("home").child(languageCode).child("two");
        adTwoReference.keepSynced(true);
        adTwoListener = adTwoReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    if (dataSnapshot.child("adLinkUrl").exists()) {
                        String dataSnapshotValue = dataSnapshot.child("adLinkUrl").getValue(String.class);
                        if (dataSnapshotValue != null) {
                            presenter.setAdLinkUrlTwo(dataSnapshotValue);
                        }
                    }
                    if (dataSnapshot.child("adUrl").exists()) {
                        String dataSnapshotValue = dataSnapshot.child("adUrl").getValue(String.class);
                        presenter.setAdUrlTwo(dataSnapshotValue);
                        Uri adUri = Uri.parse(presenter.getAdUrlTwo());
                        if (adUri != null) {
                            adImageTwo.setImageURI(adUri);
                        }
                    }
                    adImageTwo.setVisibility(View.VISIBLE);
                    adImageTwo.setClickable(true);
                    // The tap state follows the stored link, which may come from an earlier update
                    // if this one has no adLinkUrl.
                    if (presenter.getAdLinkUrlTwo().equals("")) {
                        adImageTwo.setClickable(false);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull final DatabaseError databaseError) {
            }
        });
    }

    /**
     * Works like loadAdOne, but for the home/<language>/three node, adImageThree and the
     * presenter's "Three" fields.
     */
    void loadAdThree() {
        String languageCode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(LANGUAGE,"en");
        adThreeReference = FirebaseDatabase.getInstance().getReference("home").child(languageCode).child("three");
        adThreeReference.keepSynced(true);
        adThreeListener = adThreeReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    if (dataSnapshot.child("adLinkUrl").exists()) {
                        String dataSnapshotValue = dataSnapshot.child("adLinkUrl").getValue(String.class);
                        if (dataSnapshotValue != null) {
                            presenter.setAdLinkUrlThree(dataSnapshotValue);
                        }
                    }
                    if (dataSnapshot.child("adUrl").exists()) {
                        String dataSnapshotValue = dataSnapshot.child("adUrl").getValue(String.class);
                        presenter.setAdUrlThree(dataSnapshotValue);
                        Uri adUri = Uri.parse(presenter.getAdUrlThree());
                        if (adUri != null) {
                            adImageThree.setImageURI(adUri);
                        }
                    }
                    adImageThree.setVisibility(View.VISIBLE);
                    adImageThree.setClickable(true);
                    if (presenter.getAdLinkUrlThree().equals("")) {
                        adImageThree.setClickable(false);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull final DatabaseError databaseError) {
            }
        });
    }

    /**
     * Works like loadAdOne, but for the home/<language>/four node, adImageFour and the presenter's
     * "Four" fields.
     */
    void loadAdFour() {
        String languageCode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(LANGUAGE,"en");
        adFourReference = FirebaseDatabase.getInstance().getReference("home").child(languageCode).child("four");
        adFourReference.keepSynced(true);
        adFourListener = adFourReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    if (dataSnapshot.child("adLinkUrl").exists()) {
                        String dataSnapshotValue = dataSnapshot.child("adLinkUrl").getValue(String.class);
                        if (dataSnapshotValue != null) {
                            presenter.setAdLinkUrlFour(dataSnapshotValue);
                        }
                    }
                    if (dataSnapshot.child("adUrl").exists()) {
                        String dataSnapshotValue = dataSnapshot.child("adUrl").getValue(String.class);
                        presenter.setAdUrlFour(dataSnapshotValue);
                        Uri adUri = Uri.parse(presenter.getAdUrlFour());
                        if (adUri != null) {
                            adImageFour.setImageURI(adUri);
                        }
                    }
                    adImageFour.setVisibility(View.VISIBLE);
                    adImageFour.setClickable(true);
                    if (presenter.getAdLinkUrlFour().equals("")) {
                        adImageFour.setClickable(false);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull final DatabaseError databaseError) {
            }
        });
    }

    /**
     * Listens on home/<language>/backgroundUrl and keeps that node synced locally, like the ad
     * nodes.
     */
    void loadBackgroundImage() {
        String languageCode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(LANGUAGE,"en");
        backgroundReference = FirebaseDatabase.getInstance().getReference("home").child(languageCode).child("backgroundUrl");
        backgroundReference.keepSynced(true);
        backgroundListener = backgroundReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                // Three outcomes: a present node with a value uses that value as the image URL; a
                // missing node falls back to the bundled launchbox_home drawable; otherwise
                // imageUri stays null and the image is left unchanged.
                Uri imageUri = null;
                if (dataSnapshot.exists()) {
                    if(dataSnapshot.getValue() != null) {
                        // toString accepts any value type, so a non-string value is stored and
                        // parsed as its text form.
                        presenter.setBackgroundUrl(dataSnapshot.getValue().toString());
                        imageUri = Uri.parse(presenter.getBackgroundUrl());
                    }
                } else {
                    // Fresco's local-resource scheme with the drawable's integer resource id as
                    // the path.
                    imageUri = new Uri.Builder()
                            .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                            .path(String.valueOf(R.drawable.launchbox_home))
                            .build();
                }
                if (imageUri != null) {
                    backgroundImage.setImageURI(imageUri);
                }
            }

            @Override
            public void onCancelled(@NonNull final DatabaseError databaseError) {
            }
        });
    }

    /**
     * An empty link, which is the presenter's default, makes the tap do nothing; otherwise the
     * link is handed to whichever app handles ACTION_VIEW for that URI.
     */
    private void headerButtonOneClick() {
        if (!presenter.getAdLinkUrlOne().isEmpty()) {
            Uri urlOne = Uri.parse(presenter.getAdLinkUrlOne());
            Intent websiteIntent = new Intent(Intent.ACTION_VIEW, urlOne);
            startActivity(websiteIntent);
        }
    }

    private void headerButtonTwoClick() {
        if (!presenter.getAdLinkUrlTwo().isEmpty()) {
            Uri urlTwo = Uri.parse(presenter.getAdLinkUrlTwo());
            Intent websiteIntent = new Intent(Intent.ACTION_VIEW, urlTwo);
            startActivity(websiteIntent);
        }
    }

    private void headerButtonThreeClick() {
        if (!presenter.getAdLinkUrlThree().isEmpty()) {
            Uri urlThree = Uri.parse(presenter.getAdLinkUrlThree());
            Intent websiteIntent = new Intent(Intent.ACTION_VIEW, urlThree);
            startActivity(websiteIntent);
        }
    }

    private void headerButtonFourClick() {
        if (!presenter.getAdLinkUrlFour().isEmpty()) {
            Uri urlFour = Uri.parse(presenter.getAdLinkUrlFour());
            Intent websiteIntent = new Intent(Intent.ACTION_VIEW, urlFour);
            startActivity(websiteIntent);
        }
    }

    /**
     * Each call adds five new listeners and overwrites the stored ones, so it must run once per
     * view; the backgroundListener check in onViewCreated enforces this.
     */
    @Override
    public void loadData() {
        loadBackgroundImage();
        loadAdOne();
        loadAdTwo();
        loadAdThree();
        loadAdFour();
    }

    @Override
    public void setVideoID(final String videoID) {
        // Only stored; nothing in this class reads the value.
        this.videoID = videoID;
    }
}
