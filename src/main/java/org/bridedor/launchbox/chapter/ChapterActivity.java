/*
 * Lists one section of a lesson chapter: a header image followed by question rows and checklists
 * read from Firebase Realtime Database. onCreate restores the navigation keys, builds the adapter,
 * puts a header ImageItem into the presenter's list and calls loadData. Its child listener hands
 * each record to an ItemAddedTask, which builds the item off the main thread, then appends it and
 * refreshes the adapter. Tapping a question opens QuestionActivity with the same keys, and a
 * finished checklist stores a flag under the lesson key. onDestroy removes the listener and
 * empties the list, which the next onCreate refills.
 */
package org.bridedor.launchbox.chapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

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

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

import org.bridedor.launchbox.ChecklistItem;
import org.bridedor.launchbox.R;
import org.bridedor.launchbox.base.BaseActivity;
import org.bridedor.launchbox.flexibleadapter.ExampleAdapter;
import org.bridedor.launchbox.flexibleadapter.items.ChecklistHeaderItem;
import org.bridedor.launchbox.flexibleadapter.items.ChecklistRowItem;
import org.bridedor.launchbox.flexibleadapter.items.ImageItem;
import org.bridedor.launchbox.flexibleadapter.items.QuestionTextItem;
import org.bridedor.launchbox.flexibleadapter.items.SubItem;
import org.bridedor.launchbox.question.QuestionActivity;

public class ChapterActivity extends BaseActivity<ChapterActivityContract.View, ChapterActivityContract.Presenter> implements FlexibleAdapter.OnItemClickListener,
        ChapterActivityContract.View, QuestionTextItem.TextItemClickInterface, ChecklistHeaderItem.ListCompleteInterface {

    RecyclerView mRecyclerView;
    private ExampleAdapter mAdapter;
    /**
     * Extra keys shared by the incoming intent, the saved state bundle and the intent sent to
     * QuestionActivity; LOADED is written and read as a literal.
     */
    private static final String CATEGORY = "CATEGORY";
    private static final String SERIES_TITLE = "SERIES_TITLE";
    private static final String SERIES_KEY = "SERIES_KEY";
    private static final String LESSON_TITLE = "LESSON_TITLE";
    private static final String LESSON_KEY = "LESSON_KEY";
    private static final String HEADER_URL = "HEADER_URL";
    private static final String LOCAL_HEADER_URL = "LOCAL_HEADER_URL";
    private String category;
    private String seriesTitle;
    private String seriesKey;
    private String lessonTitle;
    private String lessonKey;
    private String headerUrl;
    private String localHeaderUrl;
    private DatabaseReference databaseReference;
    private ChildEventListener childEventListener;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Names the database child under the lesson that is read, and prefixes every item id, as in
     * study-IT-H for the header.
     */
    private String section = "study";

    /**
     * Set once data has been requested and kept in saved state. The list is requested again when
     * the presenter holds no items: a fresh presenter after the process was killed, or a list
     * emptied in onDestroy together with the listener that filled it.
     */
    private Boolean loaded = false;

    /**
     * Preference key of the language code; the code also becomes a child in the database path and
     * defaults to en.
     */
    static final String LANGUAGE = "activeLanguage";

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Saved state holds the same keys plus LOADED; the intent extras never set loaded, so it
        // stays false on a first launch.
        if (savedInstanceState != null) {
            category = savedInstanceState.getString(CATEGORY);
            seriesTitle = savedInstanceState.getString(SERIES_TITLE);
            seriesKey = savedInstanceState.getString(SERIES_KEY);
            lessonTitle = savedInstanceState.getString(LESSON_TITLE);
            lessonKey = savedInstanceState.getString(LESSON_KEY);
            loaded = savedInstanceState.getBoolean("LOADED");
            headerUrl = savedInstanceState.getString(HEADER_URL);
            localHeaderUrl = savedInstanceState.getString(LOCAL_HEADER_URL);
        } else {
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                category = extras.getString(CATEGORY);
                seriesTitle = extras.getString(SERIES_TITLE);
                seriesKey = extras.getString(SERIES_KEY);
                lessonTitle = extras.getString(LESSON_TITLE);
                lessonKey = extras.getString(LESSON_KEY);
                headerUrl = extras.getString(HEADER_URL);
                localHeaderUrl = extras.getString(LOCAL_HEADER_URL);
            }
        }

        if(this.lessonTitle != null && actionBar != null) {
            actionBar.setTitle(this.lessonTitle);
        }

        ArrayList<AbstractFlexibleItem> items = new ArrayList<>();
        // The adapter starts empty and receives the presenter's list at the end of onCreate and
        // again after each item is added.
        mAdapter = new ExampleAdapter(items, this);
        mAdapter.addListener(this);
        mAdapter.expandItemsAtStartUp();
        //Initialize RecyclerView + Adapter
        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true); // Size of RV will not change

        // Headers are shown from the start and stay pinned at the top while their rows scroll.
        mAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true);

        mRecyclerView.addItemDecoration(new FlexibleItemDecoration(this)
                .withDefaultDivider(R.layout.item_row_question_text)
                .withDrawDividerOnLastItem(true)
                .withDrawOver(true));

        // The language must be set on the presenter before loadData, which builds the database
        // path from it.
        String language = PreferenceManager.getDefaultSharedPreferences(this).getString(LANGUAGE, "en");
        presenter.setActiveLanguage(language);

        if(!loaded || presenter.getItemList().isEmpty()) {
            // The header image goes in before loadData, so database items, appended later, all
            // follow it.
            presenter.getItemList().add(new ImageItem(headerUrl, localHeaderUrl, section, "0", section + "-IT-H", true));
            loadData(section);
            loaded = true;
        }

        // Shows whatever the list holds now; items delivered later are pushed in by ItemAddedTask.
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
        outState.putString(CATEGORY, category);
        outState.putString(SERIES_TITLE, seriesTitle);
        outState.putString(SERIES_KEY, seriesKey);
        outState.putString(LESSON_TITLE, lessonTitle);
        outState.putString(LESSON_KEY, lessonKey);
        outState.putBoolean("LOADED", loaded);
        outState.putString(HEADER_URL, headerUrl);
        outState.putString(LOCAL_HEADER_URL, localHeaderUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected ChapterActivityContract.Presenter initPresenter() {
        return new ChapterActivityPresenter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Converts one delivered record into an item on a background thread, then adds it on the main
     * thread. The SERIAL_EXECUTOR used by loadData runs tasks one at a time in submission order,
     * so items land in the order the listener delivered them.
     */
    public class ItemAddedTask extends AsyncTask<DataSnapshot, Void, Boolean> {
        AbstractFlexibleItem item;
        @Override
        protected Boolean doInBackground(DataSnapshot... dataSnapshots) {
            for(DataSnapshot item : dataSnapshots) {
                // item stays null for a record whose type is neither text nor checklist, and
                // onPostExecute then adds nothing.
                this.item = createListItem(item);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            // A task that ends after its activity is gone adds nothing to the emptied list.
            if(this.item != null && !isDestroyed()) {
                // Checklist rows are built here on the main thread from the parsed list: each row
                // gets the id section-CLI-id, for example study-CLI-a1 for id a1, and is given the
                // header as its checkbox interface.
                if(item instanceof ChecklistHeaderItem) {
                    ChecklistHeaderItem item = (ChecklistHeaderItem) this.item;
                    for(ChecklistItem listItem : item.getListItems()) {
                        final ChecklistRowItem cli = new ChecklistRowItem(listItem.getTitle(), listItem.getId(), section + "-CLI-" + listItem.getId());
                        cli.setCheckBoxInterface(item);
                        item.addSubItem(cli);
                    }
                    // Expanded so the rows show under the header without a tap.
                    item.setExpanded(true);
                }
                presenter.getItemList().add(this.item);
                // The whole list is passed each time; true asks the adapter to animate the change.
                mAdapter.updateDataSet(presenter.getItemList(), true);
            }
        }
    }

    @Override
    public void loadData(String section) {
            // The path is section, language, launch, series key, chapters, lesson key and section
            // in turn; with language en and section study it ends in chapters, then the lesson
            // key, then study.
            databaseReference = FirebaseDatabase.getInstance()
                    .getReference("section")
                    .child(presenter.getActiveLanguage())
                    .child("launch")
                    .child(seriesKey)
                    .child("chapters")
                    .child(lessonKey)
                    .child(section);
            // keepSynced keeps a local copy of this node current, so it can be read offline, until
            // onDestroy turns it off.
            databaseReference.keepSynced(true);
            // Children arrive ordered by their order value. Only additions are handled, so edits,
            // removals and moves on the server leave the shown list unchanged until the activity
            // is rebuilt.
            childEventListener = databaseReference.orderByChild("order").addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    new ItemAddedTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, dataSnapshot);
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {}

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {}

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read is only logged, leaving the list as it is.
                    Log.w("ChapterActivity", "Chapter read cancelled: " + databaseError.getMessage());
                }
            });
    }

    /**
     * Returns true for any position and does nothing else; question rows open QuestionActivity
     * through rowClicked instead.
     */
    @Override
    public boolean onItemClick(View view, int position) {

        return true;
    }

    @Override
    public void refreshData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same effect as refreshData, but not part of the contract.
     */
    public void reloadData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps one database record to a list item by its type child: text gives a QuestionTextItem,
     * checklist gives a ChecklistHeaderItem, and any other or missing type gives null. Missing
     * fields fall back to defaults, so a text record with no order gets order -1 and the id
     * section-QTI--1.
     */
    private SubItem createListItem(DataSnapshot lessonDS) {
        AbstractFlexibleItem item = null;
        String type = lessonDS.child("type").exists() ? lessonDS.child("type").getValue().toString() : "";
        switch(type) {
            case "text":
                String textTitle = lessonDS.child("header").exists() ? lessonDS.child("header").getValue().toString() : "";
                String key = lessonDS.getKey();
                String questionId = lessonDS.child("id").exists() ? lessonDS.child("id").getValue().toString() : "c0-q0";
                String questionOrder = lessonDS.child("order").exists() ? lessonDS.child("order").getValue().toString() : "-1";
                item = new QuestionTextItem(textTitle, key, questionOrder, questionId, section + "-QTI-" + questionOrder, this);
                break;
            case "checklist":
                String cli_header = lessonDS.child("header").exists() ? lessonDS.child("header").getValue().toString() : "";
                String cli_order = lessonDS.child("order").exists() ? lessonDS.child("order").getValue().toString() : "-1";
                ArrayList<ChecklistItem> clis = new ArrayList<>();
                // A checklist entry is kept only when both its title and its id are present and
                // non-empty; the rest are dropped silently.
                if(lessonDS.child("list").exists()) {
                    for (DataSnapshot checkListItem : lessonDS.child("list").getChildren()) {
                        String cli_title = checkListItem.child("title").exists() ? checkListItem.child("title").getValue().toString() : "";
                        String cli_id = checkListItem.child("id").exists() ? checkListItem.child("id").getValue().toString() : "";
                        if(!cli_title.equals("") && !cli_id.equals("")) {
                            clis.add(new ChecklistItem(cli_title, cli_id));
                        }
                    }
                }
                // Rows are not added here; onPostExecute builds them on the main thread from this
                // list.
                item = new ChecklistHeaderItem(cli_header, clis, section + "-CTI-" + cli_order);
                ((ChecklistHeaderItem) item).setListCompleteInterface(this);
        }

        return (SubItem) item;
    }

    @Override
    public void rowClicked(String questionTitle, String questionKey) {
        // Forwards this activity's keys together with the tapped question's title and key. It logs
        // a select content event with the title as item id before starting QuestionActivity.
        Intent intent = new Intent(this, QuestionActivity.class);
        intent.putExtra(CATEGORY, this.category);
        intent.putExtra(SERIES_TITLE, this.seriesTitle);
        intent.putExtra(SERIES_KEY, this.seriesKey);
        intent.putExtra(LESSON_TITLE, this.lessonTitle);
        intent.putExtra(LESSON_KEY, this.lessonKey);
        intent.putExtra("QUESTION_TITLE", questionTitle);
        intent.putExtra("QUESTION_KEY", questionKey);

        // Log the selected question to analytics
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, questionTitle);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "question");

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        startActivity(intent);
    }

    /**
     * Stores the completion state under the lesson key in the androidx default preferences, so one
     * flag covers the lesson whichever section's checklist reported it.
     */
    @Override
    public void listCompleteHandler(Boolean complete) {
        //set the SharedPreferences
            SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(lessonKey, complete);
            editor.apply();
    }
}
