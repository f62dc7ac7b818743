/*
 * Hosts a four-page pager driven by a bottom navigation bar and keeps the presenter's launch list
 * in step with a Firebase Realtime Database node. Child events on section/<language>/launch are
 * turned into SectionImageItem trees by createSeriesChild on a background thread. Serial
 * AsyncTasks then add, replace or remove those items by series key, re-sort them by order and ask
 * LaunchFragment to redraw. A separate value listener pushes the home video id to HomeFragment
 * through HomeVideoInterface. The listeners are created in loadLaunch and loadVideo and removed in
 * onDestroy, which also empties the list, so a recreated activity rebuilds it from fresh events.
 */
package org.bridedor.launchbox;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;

import org.bridedor.launchbox.base.BaseActivity;
import org.bridedor.launchbox.flexibleadapter.items.ChapterImageItem;
import org.bridedor.launchbox.flexibleadapter.items.SectionImageItem;
import org.bridedor.launchbox.home.HomeFragment;
import org.bridedor.launchbox.home.HomeVideoInterface;
import org.bridedor.launchbox.launch.LaunchFragment;
import org.bridedor.launchbox.utils.CustomViewPager;
import org.bridedor.launchbox.utils.ViewPagerAdapter;


public class MainActivity extends BaseActivity<MainActivityContract.View, MainActivityContract.Presenter>
        implements MainActivityContract.View {

    /**************************************************************
     Initialize Variables
     *************************************************************/

    // firebase database
    private DatabaseReference launchDatabaseReference, videoDatabaseReference;
    /**
     * Kept so that onDestroy can pass the same listener objects back to removeEventListener on the
     * references above.
     */
    private ChildEventListener launchListener;
    private ValueEventListener videoListener;

    // layout

    // • bottom navigation
    private BottomNavigationView bottomNavigationView;
    /**
     * Page index n matches menu item n, and both navigation listeners below rely on that.
     */
    private CustomViewPager viewPager;

    /**
     * Receives the home video id; setupViewPager points it at the HomeFragment instance the pager
     * actually shows.
     */
    private HomeVideoInterface homeVideoInterface;


    /**************************************************************
     Initialize Constants
     *************************************************************/

    // • static keys
    static final String LANGUAGE = "activeLanguage";

    // • launch series titles
    static final String FOLLOW_UP = "follow-up";
    /**
     * THRIVE_ONE is passed as the series title to loadLaunch from onCreate and from the presenter;
     * the query path itself is built only from the active language.
     */
    static final String THRIVE_ONE= "thrive-1";
    static final String THRIVE_TWO= "thrive-2";
    static final String THRIVE_THREE= "thrive-3";

    /**
     * Reassigned in setupViewPager to the instances the pager shows, so the tasks and listeners
     * reach the visible fragments.
     */
    HomeFragment homeFragment;
    LaunchFragment launchFragment;
    WebPageFragment skillsFragment;
    WebPageFragment toolsFragment;

    private BottomNavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Menu ids map to fixed page indexes 0 to 3, in the order fragments are added in
            // setupViewPager; false as the second argument jumps to the page without the scroll
            // animation.
            switch (item.getItemId()) {
                case R.id.action_home:
                    viewPager.setCurrentItem(0, false);
                    return true;

                case R.id.launch_box:
                    viewPager.setCurrentItem(1, false);
                    return true;

                case R.id.ministry_skills:
                    viewPager.setCurrentItem(2, false);
                    return true;

                case R.id.ministry_tools:
                    viewPager.setCurrentItem(3, false);
                    return true;

            }
            // An unknown id returns false, so the bottom bar does not mark the tapped item as
            // selected.
            return false;
        }

    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The page position is used as a menu position, so the menu item order must match the
            // page order.
            bottomNavigationView.setSelectedItemId(bottomNavigationView.getMenu().getItem(position).getItemId());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**************************************************************
     Initialize Life Cycle
     *************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // bottom navigation
        bottomNavigationView = findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener);
        viewPager = findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        viewPager.setPagingEnabled(false);
        // With four pages, a limit of 3 keeps every page's fragment alive, so LaunchFragment still
        // exists for reloadData calls while another page is shown.
        viewPager.setOffscreenPageLimit(3);
        // Must run before any listener fires, because the tasks call reloadData on the
        // launchFragment field that is set here.
        setupViewPager(viewPager);

        // save default preference values
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        // A kept presenter does not load again, but the listeners went with the activity that
        // registered them (onDestroy), so this one registers its own.
        if (launchDatabaseReference == null) {
            loadLaunch(THRIVE_ONE);
            loadVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listeners hold this activity, so they go with it, and so does the launch list they
        // filled: a recreated activity's own listener delivers it again.
        launchDatabaseReference.removeEventListener(launchListener);
        videoDatabaseReference.removeEventListener(videoListener);
        presenter.getLaunchList().clear();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    // reload
    @Override
    protected void onResume() {
        super.onResume();

        // Re-sorts and redraws each time the activity returns to the foreground, so the fragment
        // shows the list as it stands now.
        presenter.sortList(presenter.getLaunchList());
        launchFragment.reloadData();
    }


    @Override
    protected MainActivityContract.Presenter initPresenter() {
        return new MainActivityPresenter();
    }

    @Override
    public void loadLaunch(String seriesTitle) {

        // • listen to the launch sections of the active language
        FirebaseDatabase.getInstance().getReference().keepSynced(true);
        // The path is section/<active language>/launch, so loadActiveLanguage must set the
        // language first, or the presenter's default en is used.
        launchDatabaseReference = FirebaseDatabase.getInstance().getReference("section")
                .child(presenter.getActiveLanguage()).child("launch");
        launchDatabaseReference.keepSynced(true);
        // Child events arrive ordered by the order field, but every task re-sorts the list itself,
        // so arrival order does not decide display order.
        launchListener = launchDatabaseReference.orderByChild("order").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Snapshots are parsed off the main thread, and the list is only changed in
                // onPostExecute on the main thread. The serial executor runs the tasks one at a
                // time, so they finish in the order the events came.
                new SectionAddedTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // Replaces the series that has the same key in place; a key that is not in the
                // list is ignored, see SectionChangedTask.
                new SectionChangedTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, dataSnapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Removes the entry whose series key matches the removed snapshot's key.
                new SectionRemovedTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, dataSnapshot);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void loadActiveLanguage() {
        // i18n - saved preference of active language
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to en when nothing was saved; writing the value back below stores it even on
        // first launch.
        String activeLanguage = prefs.getString(LANGUAGE, "en");
        presenter.setActiveLanguage(activeLanguage);

        // store in preferences
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LANGUAGE, presenter.getActiveLanguage());
        // apply writes to disk asynchronously, but later reads in this process see the new value
        // from memory at once.
        editor.apply();
    }

    @Override
    public void loadVideo() {
        // • load home video
        videoDatabaseReference = FirebaseDatabase.getInstance().getReference(presenter.getActiveLanguage()).child("homeVideo");
        videoDatabaseReference.keepSynced(true);
        videoListener = videoDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Nothing is passed on when the node is absent or no home page exists yet; any
                // other value is passed on as text through toString.
                if(homeVideoInterface != null && dataSnapshot.getValue() != null) {
                    homeVideoInterface.setVideoID(dataSnapshot.getValue().toString());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public ArrayList<AbstractFlexibleItem> displayLaunchList() {
        // Returns the presenter's list itself, so callers see every add, replace and remove that
        // the tasks make.
        return presenter.getLaunchList();
    }

    /**
     * Converts one launch series snapshot into a SectionImageItem that holds its studies as
     * ChapterImageItems. A missing text field becomes an empty string and a missing order becomes
     * -1, which sorts that series ahead of any series with order 0 or more. Local file names have
     * spaces replaced by underscores and are lowercased, so "Thrive One" becomes "thrive_one". The
     * method only reads the snapshot, so the tasks can call it off the main thread.
     */
    private SectionImageItem createSeriesChild(DataSnapshot child) {

        // grab snapshot info for singleton object and file path parsing
        String seriesKey = child.getKey();
        String seriesTitle = (child.child("title").exists()) ? child.child("title").getValue().toString() : "";
        String firebaseStorageURL = (child.child("image").exists()) ? child.child("image").getValue().toString() : "";
        String localStorageURL = (child.child("localImage").exists()) ? child.child("localImage").getValue().toString()
                .replaceAll(" ", "_").toLowerCase() : "";
        String firebaseVideoURL = (child.child("video").exists()) ? child.child("video").getValue().toString() : "";
        String localVideoURL = (child.child("localVideo").exists()) ? child.child("localVideo").getValue().toString()
                .replaceAll(" ", "_").toLowerCase() : "";
        // Kept as a string; sortList parses it with Integer.parseInt, so a non-numeric order
        // throws during sorting.
        String order = (child.child("order").exists()) ? child.child("order").getValue().toString() : "-1";
        String category = (child.child("category").exists()) ? child.child("category").getValue().toString() : "";

        // add launch series studies
        Iterable<DataSnapshot> studies = child.child("studies").getChildren();
        String studyKey, studyTitle, imageFirebaseStorageURL, imageLocalStorageURL,
                imageReadFirebaseStorageURL, imageReadLocalStorageURL, lesson;
        ArrayList<ChapterImageItem> studyList = new ArrayList<>();
        // The studies are collected in snapshot order here and sorted further down.
        for (DataSnapshot studySnapshot : studies) {

            // grab study information
            // not all series studies have the same fields, so each one is checked
            studyKey = studySnapshot.getKey();
            studyTitle = (studySnapshot.child("title").exists()) ? studySnapshot.child("title").getValue().toString() : "";
            // -1 stands for a study that has no lesson value.
            lesson = (studySnapshot.child("lesson").exists()) ? studySnapshot.child("lesson").getValue().toString() : "-1";
            imageFirebaseStorageURL = (studySnapshot.child("image").exists()) ? studySnapshot.child("image").getValue().toString() : "";
            imageLocalStorageURL = (studySnapshot.child("localImage").exists()) ? studySnapshot.child("localImage").getValue().toString()
                    .replaceAll(" ", "_").toLowerCase() : "";
            imageReadFirebaseStorageURL = (studySnapshot.child("imageRead").exists()) ? studySnapshot.child("imageRead").getValue().toString() : "";
            imageReadLocalStorageURL = (studySnapshot.child("localImageRead").exists()) ? studySnapshot.child("localImageRead").getValue().toString()
                    .replaceAll(" ", "_").toLowerCase() : "";

            // add child to studyList
            ChapterImageItem childItem = new ChapterImageItem(imageFirebaseStorageURL, imageLocalStorageURL, imageReadFirebaseStorageURL,
                    imageReadLocalStorageURL, lesson, seriesTitle, seriesKey, studyTitle, studyKey);
            studyList.add(childItem);
        }


        // sort study list by order value
        Collections.sort(studyList, (o1, o2) -> {
            int order1 = Integer.parseInt(o1.getOrder());
            int order2 = Integer.parseInt(o2.getOrder());
            return Integer.valueOf(order1).compareTo(order2);
        });


        // add parent information and children list to create a series image item to add to seriesImageItemList
        return new SectionImageItem(firebaseStorageURL, localStorageURL, firebaseVideoURL,
                localVideoURL, order, seriesTitle, seriesKey, studyList);
    }


    private void setupViewPager(ViewPager viewPager) {
        // Pages are added in menu order, so adapter index n is page n for both navigation
        // listeners.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // instance fragments
        homeFragment = HomeFragment.newInstance();
        // Set now, then replaced below by the instance the pager actually uses.
        homeVideoInterface = homeFragment;
        launchFragment = LaunchFragment.newInstance();
        skillsFragment = WebPageFragment.newInstance("https://launchbox.example/ministry-skills", "Ministry Skills");
        toolsFragment = WebPageFragment.newInstance("https://launchbox.example/ministry-tools", "Ministry Tools");


        // add fragments to adapter
        adapter.addFragment(homeFragment);
        adapter.addFragment(launchFragment);
        adapter.addFragment(skillsFragment);
        adapter.addFragment(toolsFragment);
        viewPager.setAdapter(adapter);

        // A recreated activity's pager shows the pages the fragment manager restored, not the new
        // ones above, so the fields that the listeners use are pointed at the pages shown.
        adapter.startUpdate(viewPager);
        homeFragment = (HomeFragment) adapter.instantiateItem(viewPager, 0);
        launchFragment = (LaunchFragment) adapter.instantiateItem(viewPager, 1);
        // startUpdate and finishUpdate bracket the instantiateItem calls, as the PagerAdapter
        // contract requires.
        adapter.finishUpdate(viewPager);
        homeVideoInterface = homeFragment;
    }

    /**
     * Parses one new series off the main thread and appends it to the presenter's list on the main
     * thread. One snapshot is passed per task; if several were passed, only the last one's item
     * would be kept. doInBackground returns null as the Boolean result.
     */
    public class SectionAddedTask extends AsyncTask<DataSnapshot, Void, Boolean> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the value written
         * in the background visible to the main thread.
         */
        SectionImageItem section;

        @Override
        protected Boolean doInBackground(DataSnapshot... dataSnapshots) {
            for (DataSnapshot dataSnapshot : dataSnapshots) {
                section = createSeriesChild(dataSnapshot);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A task that ends after its activity is gone adds nothing to the emptied list.
            if (isDestroyed()) {
                return;
            }

            // add child to launch list and sort items by order value
            presenter.getLaunchList().add(section);
            // Re-sorts after every add, since a series added later may belong anywhere in the order.
            presenter.sortList(presenter.getLaunchList());

            // Redraws after each add, so a burst of N new series causes N reloads.
            launchFragment.reloadData();
        }
    }

    /**
     * Builds a whole item only to read its series key, then removes the first list entry that has
     * that key.
     */
    public class SectionRemovedTask extends AsyncTask<DataSnapshot, Void, Boolean> {

        SectionImageItem section;

        @Override
        protected Boolean doInBackground(DataSnapshot... dataSnapshots) {
            for (DataSnapshot dataSnapshot : dataSnapshots) {
                section = createSeriesChild(dataSnapshot);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // get index of this item which is deleted
            int index = findIndexOfElement(section.getSeriesKey(), presenter.getLaunchList());
            // -1 means the key is not in the list, for example after onDestroy cleared it; nothing
            // is removed then, but the fragment is still redrawn.
            if (index != -1) {
                presenter.getLaunchList().remove(index);
                presenter.sortList(presenter.getLaunchList());
            }

            launchFragment.reloadData();
        }

        /**
         * Searches the list from the start by series key and casts every entry to
         * SectionImageItem, so the list must hold only those; it returns the first match's index
         * or -1.
         */
        int findIndexOfElement(String seriesKey, ArrayList<AbstractFlexibleItem> categoryList) {
            for (int i = 0; i < categoryList.size(); i++) {
                if (((SectionImageItem) categoryList.get(i)).getSeriesKey().equals(seriesKey)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Replaces an existing series in place; a change for a key that is not in the list is dropped
     * rather than added.
     */
    public class SectionChangedTask extends AsyncTask<DataSnapshot, Void, Boolean> {

        SectionImageItem section;

        @Override
        protected Boolean doInBackground(DataSnapshot... dataSnapshots) {
            for (DataSnapshot dataSnapshot : dataSnapshots) {
                section = createSeriesChild(dataSnapshot);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // get index of changed child to modify and replace
            int index = findIndexOfElement(section.getSeriesKey(), presenter.getLaunchList());
            // Re-sorting after the replace matters because the changed series may carry a new
            // order value.
            if (index != -1) {

                // update list
                presenter.getLaunchList().set(index, section);

                // sort category updated
                presenter.sortList(presenter.getLaunchList());
            }

            // redraw series recycler view
            launchFragment.reloadData();
        }

        /**
         * Same search as in SectionRemovedTask; each task class has its own copy.
         */
        int findIndexOfElement(String parentKey, ArrayList<AbstractFlexibleItem> categoryList) {
            for (int i = 0; i < categoryList.size(); i++) {
                if (((SectionImageItem) categoryList.get(i)).getSeriesKey().equals(parentKey)) {
                    return i;
                }
            }
            return -1;
        }
    }

}
