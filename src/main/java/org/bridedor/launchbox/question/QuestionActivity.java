/*
 * Shows one question's content as a list of title, text, image, video and idea rows read from
 * Firebase Realtime Database. onCreate restores the path keys from saved state or from the
 * launching intent, then sets up an adapter with sticky headers and dividers. Unless the presenter
 * still holds an already loaded list, it adds a title row and calls loadData. loadData listens on
 * the question's list ordered by its order child. ItemAddedTask turns each child that arrives into
 * an item off the main thread, then appends it to the presenter's list and shows it. onDestroy
 * stops the listener and empties that list.
 */
package org.bridedor.launchbox.question;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

import org.bridedor.launchbox.R;
import org.bridedor.launchbox.base.BaseActivity;
import org.bridedor.launchbox.flexibleadapter.ExampleAdapter;
import org.bridedor.launchbox.flexibleadapter.items.ExpandableTextItem;
import org.bridedor.launchbox.flexibleadapter.items.IdeaItem;
import org.bridedor.launchbox.flexibleadapter.items.ImageItem;
import org.bridedor.launchbox.flexibleadapter.items.SubItem;
import org.bridedor.launchbox.flexibleadapter.items.SubTextItem;
import org.bridedor.launchbox.flexibleadapter.items.TextItem;
import org.bridedor.launchbox.flexibleadapter.items.VideoItem;

public class QuestionActivity extends BaseActivity<QuestionActivityContract.View, QuestionActivityContract.Presenter>
        implements FlexibleAdapter.OnItemClickListener, QuestionActivityContract.View {

    /**
     * Preference key for the content language; the language selects a branch of the database path
     * in loadData, and "en" is used when none is stored.
     */
    static final String LANGUAGE = "activeLanguage";

    /**
     * Keys shared by the intent extras and the saved instance state, so both sources fill the same
     * seven fields.
     */
    private static final String CATEGORY = "CATEGORY";
    private static final String SERIES_TITLE = "SERIES_TITLE";
    private static final String SERIES_KEY = "SERIES_KEY";
    private static final String LESSON_TITLE = "LESSON_TITLE";
    private static final String LESSON_KEY = "LESSON_KEY";
    private static final String QUESTION_TITLE = "QUESTION_TITLE";
    private static final String QUESTION_KEY = "QUESTION_KEY";

    private String category;
    private String seriesTitle;
    private String seriesKey;
    private String lessonTitle;
    private String lessonKey;
    private String questionTitle;
    private String questionKey;
    /**
     * Saved with the instance state. The list is loaded again when the presenter holds no items: a
     * fresh presenter after the process was killed, or a list emptied in onDestroy together with
     * the listener that filled it.
     */
    private Boolean loaded = false;

    /**
     * Names both the database child read in loadData and the prefix of each item id made in
     * createListItem and ItemAddedTask.
     */
    private String section = "study";
    /**
     * Set by loadData and read by onDestroy to detach the listener and end the offline sync.
     */
    private DatabaseReference databaseReference;
    private ChildEventListener childEventListener;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ExampleAdapter mAdapter;

    public String getSection() {
        return section;
    }

    /**
     * A new section applies only to rows built after the change and to a later loadData call that
     * passes it.
     */
    public void setSection(String section) {
        this.section = section;
    }

    RecyclerView mRecyclerView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        //HOME BUTTON
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        //Initialize Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // A recreated activity takes its keys and loaded flag from the saved state, while a fresh
        // one reads the extras; with no extras, every key stays null.
        if(savedInstanceState != null) {
            category = savedInstanceState.getString(CATEGORY);
            seriesTitle = savedInstanceState.getString(SERIES_TITLE);
            seriesKey = savedInstanceState.getString(SERIES_KEY);
            lessonTitle = savedInstanceState.getString(LESSON_TITLE);
            lessonKey = savedInstanceState.getString(LESSON_KEY);
            questionTitle = savedInstanceState.getString(QUESTION_TITLE);
            questionKey = savedInstanceState.getString(QUESTION_KEY);
            loaded = savedInstanceState.getBoolean("LOADED");
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                category = extras.getString(CATEGORY);
                seriesTitle = extras.getString(SERIES_TITLE);
                seriesKey = extras.getString(SERIES_KEY);
                lessonTitle = extras.getString(LESSON_TITLE);
                lessonKey = extras.getString(LESSON_KEY);
                questionTitle = extras.getString(QUESTION_TITLE);
                questionKey = extras.getString(QUESTION_KEY);
            }
        }
        //QUESTION LIST
        ArrayList<AbstractFlexibleItem> mItems = new ArrayList<>();
        // 1) Create your Adapter
        mAdapter = new ExampleAdapter(mItems, this);

        // 2) Add Listeners (callbacks)
        mAdapter.addListener(this);
        mAdapter.expandItemsAtStartUp();

        // 3) Prepare the RecyclerView
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 4) Connect the Adapter to the RecyclerView
        mRecyclerView.setAdapter(mAdapter);
        // The list's own size does not depend on its rows, so updates need not relayout the
        // RecyclerView itself.
        mRecyclerView.setHasFixedSize(true);

        // 5) Set Advanced features

        mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true);

        // Dividers are drawn for the listed row layouts, after the last row too, and over the row
        // content.
        mRecyclerView.addItemDecoration(new FlexibleItemDecoration(this).withDefaultDivider(R.layout.item_row_regular_text, R.layout.item_row_detail_text, R.layout.item_row_bold_text, R.layout.item_row_title_text, R.layout.item_row_subtitle_text, R.layout.item_row_review_text, R.layout.item_row_expandable_text, R.layout.sub_item_text_row, R.layout.item_row_image, R.layout.item_row_large_video, R.layout.item_row_idea_text, R.layout.item_row_idea_video, R.layout.item_row_idea_link, R.layout.item_row_idea_image).withDrawDividerOnLastItem(true).withDrawOver(true));

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String activeLanguage = prefs.getString(LANGUAGE, "en");

        // activeLanguage must be set on the presenter before loadData, which reads it to build the
        // database path.
        presenter.setActiveLanguage(activeLanguage);

        // On a first start loaded is false, so the title row with id section + "-TI-H" (study-TI-H
        // by default) is added and shown, and the query starts; loaded is then true in the saved
        // state.
        if(!loaded || presenter.getItemList().isEmpty()) {
            // The title row is a TextItem with the question title as header, the title style, no
            // highlights or links, and order "0".
            presenter.getItemList().add(new TextItem(questionTitle, "", "title", new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), "0", section + "-TI-H"));
            mAdapter.updateDataSet(presenter.getItemList(),true);
            loadData(section);
            loaded = true;
        }

        // Hands the adapter the presenter's list again, which on the skipped-load path is the list
        // the presenter still holds.
        mAdapter.updateDataSet(presenter.getItemList());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener holds this activity, so it goes with it, and so do the items it delivered:
        // a recreated activity's own listener delivers them again.
        databaseReference.removeEventListener(childEventListener);
        databaseReference.keepSynced(false);
        presenter.getItemList().clear();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the seven keys and the loaded flag that onCreate reads back when the activity is
        // recreated.
        outState.putString(CATEGORY, category);
        outState.putString(SERIES_TITLE, seriesTitle);
        outState.putString(SERIES_KEY, seriesKey);
        outState.putString(LESSON_TITLE, lessonTitle);
        outState.putString(LESSON_KEY, lessonKey);
        outState.putString(QUESTION_TITLE, questionTitle);
        outState.putString(QUESTION_KEY, questionKey);
        outState.putBoolean("LOADED", loaded);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected QuestionActivityContract.Presenter initPresenter() {
        return new QuestionActivityPresenter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Every row click is reported as handled, with no other action taken.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        return true;
    }

    @Override
    public void loadData(String section) {
        // Builds the path
        // section/<language>/launch/<seriesKey>/chapters/<lessonKey>/<section>/<questionKey>/list
        // from the presenter's language, the restored keys and the section argument.
        databaseReference = FirebaseDatabase.getInstance().getReference("section").child(presenter.getActiveLanguage()).child("launch").child(seriesKey).child("chapters").child(lessonKey).child(section).child(questionKey).child("list");
        // Keeps a local copy of this path up to date, so it can be read while offline, until
        // onDestroy turns it off.
        databaseReference.keepSynced(true);

        // Children are delivered in ascending order of their order child, and each onChildAdded
        // call brings one child in that order.
        Query query = databaseReference.orderByChild("order");

        childEventListener = query.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {
                // The serial executor runs the tasks one after another, so items are built and
                // appended in the order their children arrived.
                new ItemAddedTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, dataSnapshot);
            }

            // Changes, removals, moves and cancellations are ignored, so the list keeps what was
            // first added until the activity is destroyed.
            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


    }

    /**
     * refreshData and reloadData both only rebind the adapter's current rows; neither queries the
     * database again.
     */
    @Override
    public void refreshData() {
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void reloadData() {
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one list item from a snapshot off the main thread; then, on the main thread, it
     * attaches details to an expandable text item and appends the item to the presenter's list.
     */
    public class ItemAddedTask extends AsyncTask<DataSnapshot, Void, Boolean> {

        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs on the
         * main thread after doInBackground finishes.
         */
        AbstractFlexibleItem item;
        @Override
        protected Boolean doInBackground(DataSnapshot... dataSnapshots) {
            // onChildAdded passes exactly one snapshot per task, so this loop runs once.
            for (DataSnapshot datasnapshot : dataSnapshots) {
                item = createListItem(datasnapshot);
            }
        return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // item is null when the type is missing or unknown, and such children are skipped. A
            // task that ends after its activity is gone adds nothing to the emptied list.
            if(item != null && !isDestroyed()) {
                if(item instanceof ExpandableTextItem) {
                    ExpandableTextItem expandableTextItem = (ExpandableTextItem) item;
                    // The sub-item repeats the row's details under id section + order; for
                    // example, "study" and "4" give study4.
                    SubTextItem subTextItem = new SubTextItem(expandableTextItem.getDetails(), section + expandableTextItem.getOrder());
                    expandableTextItem.addSubItem(subTextItem);
                }
                presenter.getItemList().add(item);
                // The full list is handed to the adapter again after each append, with the update
                // animated.
                mAdapter.updateDataSet(presenter.getItemList(),true);
            }

        }
    }

    /**
     * Turns one child of the question's list into a row according to its type child: video, image,
     * text or idea; a missing or other type leaves the result null. Missing fields fall back to
     * empty strings, order "-1" and the listed defaults. Each id joins a prefix, a type code and
     * the order; for example, section "study" and order "3" give study-TI3 for text, study-IT3 for
     * image and study-II3 for idea.
     */
    private SubItem createListItem(DataSnapshot dataSnapshot) {
        SubItem return_item = null;
        String type = "";

        if(dataSnapshot.child("type").exists()) {
            type = dataSnapshot.child("type").getValue().toString();
        }

        switch(type) {
            case "video":
                String url = "";
                String videoTitle = "";
                String videoSection = "";
                String order = "-1";

                if(dataSnapshot.child("url").exists()) {
                    url = dataSnapshot.child("url").getValue().toString();
                }

                if(dataSnapshot.child("section").exists()) {
                    videoSection = dataSnapshot.child("section").getValue().toString();
                }

                // order is kept as the text form of the stored value, so a stored 3 becomes "3",
                // and it is only used to build the id and passed on to the item.
                if(dataSnapshot.child("order").exists()) {
                    order = dataSnapshot.child("order").getValue().toString();
                }
                // With a header, the video gets a title. Its id uses the child's own section
                // rather than the activity's; for example, section "a" and order "2" give aVI2.
                if(dataSnapshot.child("header").exists()) {
                    videoTitle = dataSnapshot.child("header").getValue().toString();
                    return_item = new VideoItem(url, videoTitle,videoSection, order, videoSection + "VI" + order);
                } else {
                    return_item = new VideoItem(url, videoSection, order, videoSection + "VI" + order);
                }

            break;
            case "image":
                String imageUrl = "";
                String imageLocalUrl = "";
                order = "-1";

                if(dataSnapshot.child("url").exists()) {
                    imageUrl = dataSnapshot.child("url").getValue().toString();
                }

                if(dataSnapshot.child("localUrl").exists()) {
                    // The local name is normalised; for example, "My Photo" becomes my_photo.
                    imageLocalUrl = dataSnapshot.child("localUrl").getValue().toString().replaceAll(" ", "_").toLowerCase();
                }

                if(dataSnapshot.child("order").exists()) {
                    order = dataSnapshot.child("order").getValue().toString();
                }

                return_item = new ImageItem(imageUrl,imageLocalUrl,section, order, section + "-IT" + order, false);
            break;
            case "text":
                String header = "";
                String details = "";
                String style = "regular";
                order = "-1";

                if(dataSnapshot.child("header").exists()) {
                    header = dataSnapshot.child("header").getValue().toString();
                }

                if(dataSnapshot.child("details").exists()) {
                    details = dataSnapshot.child("details").getValue().toString();
                }

                if(dataSnapshot.child("style").exists()) {
                    style = dataSnapshot.child("style").getValue().toString();
                }

                if(dataSnapshot.child("order").exists()) {
                    order = dataSnapshot.child("order").getValue().toString();
                }

                Boolean colored = false;
                if(dataSnapshot.child("colored").exists()) {
                    colored = (Boolean) dataSnapshot.child("colored").getValue();
                }

                // Each highlight list keeps the non-empty strings among its children, in the
                // snapshot's child order; an absent child gives an empty list.
                ArrayList<String> headerHighlights = new ArrayList<>();
                if(dataSnapshot.child("headerHighlights").exists()) {
                    for(DataSnapshot highlightSnapshot : dataSnapshot.child("headerHighlights").getChildren()) {
                        String highlight = highlightSnapshot.getValue().toString();
                        if(!highlight.equals("")) {
                            headerHighlights.add(highlight);
                        }
                    }
                }

                ArrayList<String> headerColoredHighlights = new ArrayList<>();
                if(dataSnapshot.child("headerColoredHighlights").exists()) {
                    for(DataSnapshot highlightSnapshot : dataSnapshot.child("headerColoredHighlights").getChildren()) {
                        String highlight = highlightSnapshot.getValue().toString();
                        if(!highlight.equals("")) {
                            headerColoredHighlights.add(highlight);
                        }
                    }
                }

                ArrayList<String> headerLinkHighlights = new ArrayList<>();
                if(dataSnapshot.child("headerLinkHighlights").exists()) {
                    for(DataSnapshot linkHighlightSnapshot : dataSnapshot.child("headerLinkHighlights").getChildren()) {
                        String linkHighlight = linkHighlightSnapshot.getValue().toString();
                        if(!linkHighlight.equals("")) {
                            headerLinkHighlights.add(linkHighlight);
                        }
                    }
                }

                ArrayList<String> headerLinkUrls = new ArrayList<>();
                if(dataSnapshot.child("headerLinkUrls").exists()) {
                    for(DataSnapshot linkHighlightSnapshot : dataSnapshot.child("headerLinkUrls").getChildren()) {
                        String linkUrl = linkHighlightSnapshot.getValue().toString();
                        if(!linkUrl.equals("")) {
                            headerLinkUrls.add(linkUrl);
                        }
                    }
                }

                return_item = new TextItem(header, details, style, headerHighlights, headerColoredHighlights, headerLinkHighlights, headerLinkUrls, order, section + "-TI" + order);
            break;
            case "idea":
                String ideaHeader = "";
                String ideaDetails = "";
                String ideaUrl = "";
                String ideaStyle = "text";
                String ideaUrlTitle = "Link Text";

                order = "-1";

                if(dataSnapshot.child("header").exists()) {
                    ideaHeader = dataSnapshot.child("header").getValue().toString();
                }

                if(dataSnapshot.child("details").exists()) {
                    ideaDetails = dataSnapshot.child("details").getValue().toString();
                }

                if(dataSnapshot.child("url").exists()) {
                    ideaUrl = dataSnapshot.child("url").getValue().toString();
                }

                if(dataSnapshot.child("ideaStyle").exists()) {
                    ideaStyle = dataSnapshot.child("ideaStyle").getValue().toString();
                }

                if(dataSnapshot.child("urlTitle").exists()) {
                    ideaUrlTitle = dataSnapshot.child("urlTitle").getValue().toString();
                }

                if(dataSnapshot.child("order").exists()) {
                    order = dataSnapshot.child("order").getValue().toString();
                }

                return_item = new IdeaItem(ideaHeader, ideaDetails, ideaUrl, ideaStyle, order, ideaUrlTitle, section + "-II" + order);
            break;
            default:
            break;
        }

        return return_item;
    }
}
