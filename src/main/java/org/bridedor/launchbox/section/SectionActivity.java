/*
 * Shows one series from the Firebase Realtime Database as a list: a series video item followed by
 * its chapter image items. The series is identified by category, title and key, which come from
 * the launching intent or from saved state. onCreate reads the language preference into the
 * presenter, builds an empty adapter and calls loadData. loadData reads
 * section/<language>/launch/<seriesKey> once and hands the snapshot to LessonAddedTask. That task
 * builds the items on a pool thread and appends them to the adapter on the main thread. Chapter
 * clicks come back through chapterClicked and are logged to Firebase Analytics.
 */
package org.bridedor.launchbox.section;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bridedor.launchbox.R;
import org.bridedor.launchbox.base.BaseActivity;
import org.bridedor.launchbox.flexibleadapter.ExampleAdapter;
import org.bridedor.launchbox.flexibleadapter.items.ChapterImageItem;
import org.bridedor.launchbox.flexibleadapter.items.SeriesVideoImageItem;

public class SectionActivity extends BaseActivity<SectionActivityContract.View, SectionActivityContract.Presenter>
        implements SectionActivityContract.View, ChapterImageItem.ChapterClickInterface
{
    /**
     * SharedPreferences key for the content language; onCreate uses "en" when it is unset, and the
     * value becomes a path segment in loadData.
     */
    static final String LANGUAGE = "activeLanguage";

    /**
     * These identify the series. They stay empty strings when there is neither saved state nor
     * intent extras, and they become null when a bundle lacks the key, since Bundle.getString
     * returns null then.
     */
    private String category = "";
    private String seriesTitle = "";
    private String seriesKey = "";

    private FirebaseAnalytics mFirebaseAnalytics;

    private ExampleAdapter mAdapter;

    RecyclerView mRecyclerView;

    /**
     * Points at section/<language>/launch/<seriesKey> and is reassigned on each loadData call.
     */
    private DatabaseReference databaseReference;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_section);

        // toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        if (ab != null)
        {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // get data from bundle
        if(savedInstanceState != null)
        {
            // A recreated activity reads the values that onSaveInstanceState wrote, under the same
            // three keys.
            category = savedInstanceState.getString("CATEGORY");
            seriesTitle = savedInstanceState.getString("SERIES_TITLE");
            seriesKey = savedInstanceState.getString("SERIES_KEY");
        } else
        {
            Bundle intentExtras = getIntent().getExtras();
            if(intentExtras != null)
            {
                category = intentExtras.getString("CATEGORY");
                seriesTitle = intentExtras.getString("SERIES_TITLE");
                seriesKey = intentExtras.getString("SERIES_KEY");
            }
        }

        // This must run before loadData, which builds the database path from the presenter's
        // language.
        String activeLanguage = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(LANGUAGE, "en");
        presenter.setActiveLanguage(activeLanguage);

        if(seriesTitle != null && ab != null)
        {
            ab.setTitle(seriesTitle);
        }


        // The adapter starts empty; rows arrive later from LessonAddedTask.onPostExecute, after
        // the database read completes.
        List<AbstractFlexibleItem> mItems = new ArrayList<>();
        mAdapter = new ExampleAdapter(mItems, this);

        // add listener for click events
        mAdapter.addListener(this);

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // set adapter
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);

        // load the data
        loadData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Only re-notifies the adapter about its current items and does not query the database
        // again, so data is fetched once per onCreate.
        reloadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home : // Respond to the action bar's Up/Home button
            {
                onBackPressed();
                return true;
            }

            default:
            {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    protected SectionActivityContract.Presenter initPresenter()
    {
        return new SectionActivityPresenter();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Keys match those read in onCreate; renaming one side without the other loses the series
        // after recreation.
        outState.putString("CATEGORY", category);
        outState.putString("SERIES_TITLE", seriesTitle);
        outState.putString("SERIES_KEY", seriesKey);


        super.onSaveInstanceState(outState);
    }

    @Override
    public void loadData()
    {
        // Example: language "en" and seriesKey "s1" give section/en/launch/s1. keepSynced keeps
        // this node mirrored locally, so the single read below can be served from the cache.
        databaseReference = FirebaseDatabase.getInstance().getReference("section")
                .child(presenter.getActiveLanguage())
                .child("launch")
                .child(seriesKey);
        // enable caching of Firebase Database
        databaseReference.keepSynced(true);

        // Fires once with the current or cached value. On cancellation nothing is added, the list
        // stays empty and the error is logged.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {

                // A new task per read, because an AsyncTask instance can execute only once;
                // parsing runs on the thread pool and the adapter is updated back on the main
                // thread.
                LessonAddedTask lessonAddedTask = new LessonAddedTask();
                lessonAddedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {
                Log.w("SectionActivity", "Series read cancelled: " + databaseError.getMessage());
            }
        });

    }

    @Override
    public void refreshData()
    {
        if(mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void reloadData()
    {
        if(mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns one series snapshot into a series item that holds its chapters in sorted order.
     * Missing text fields become "" and missing order or lesson fields become "-1". Values go
     * through toString, so numbers stored in the database arrive as their text form, e.g. 3
     * becomes "3".
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private SeriesVideoImageItem createSeriesChild(DataSnapshot seriesSnapshot)
    {
        String key = seriesSnapshot.getKey();
        String seriesTitle = (seriesSnapshot.child("title").exists()) ? seriesSnapshot.child("title").getValue().toString() : "";

        String video = (seriesSnapshot.child("video").exists()) ? seriesSnapshot.child("video").getValue().toString():"";
        // Local names are normalised: "Intro Clip" becomes "intro_clip"; toLowerCase uses the
        // default locale.
        String localVideo = (seriesSnapshot.child("localVideo").exists()) ? seriesSnapshot.child("localVideo").getValue().toString()
                .replaceAll(" ", "_").toLowerCase() : "";

        String order = (seriesSnapshot.child("order").exists()) ? seriesSnapshot.child("order").getValue().toString() : "-1";

        String videoID = (seriesSnapshot.child("videoID").exists()) ? seriesSnapshot.child("videoID").getValue().toString() : "";

        @SuppressWarnings("unused")
        String summary = (seriesSnapshot.child("summary").exists()) ? seriesSnapshot.child("summary").getValue().toString() : "";

        ArrayList<ChapterImageItem> imageItems = new ArrayList<>();
        // iterate over chapters
        for(DataSnapshot chapDS : seriesSnapshot.child("chapters").getChildren())
        {
            // Get key
            String chapterKey = chapDS.getKey();
            String chapterTitle = (chapDS.child("title").exists()) ? chapDS.child("title").getValue().toString() : "";
            String chapLesson = (chapDS.child("lesson").exists()) ? chapDS.child("lesson").getValue().toString() : "-1";

            String image = (chapDS.child("image").exists()) ? chapDS.child("image").getValue().toString() : "";
            String localImage = (chapDS.child("localImage").exists()) ? chapDS.child("localImage").getValue().toString()
                    .replaceAll(" ", "_").toLowerCase() : "";

            // slide read
            String imageRead = (chapDS.child("imageRead").exists()) ? chapDS.child("imageRead").getValue().toString() : "";
            String localImageRead = (chapDS.child("localImageRead").exists()) ? chapDS.child("localImageRead").getValue().toString()
                    .replaceAll(" ", "_").toLowerCase() : "";

            ChapterImageItem savedChapter = new ChapterImageItem(image, localImage,
                    imageRead, localImageRead,
                    chapLesson, seriesTitle, key, chapterTitle, chapterKey);
            // Each chapter reports its clicks back to this activity's chapterClicked.
            savedChapter.setChapterClickInterface(this);
            imageItems.add(savedChapter);
        }

        // sorting chapters
        Collections.sort(imageItems, (chapter1, chapter2) ->
                Integer.valueOf(Integer.parseInt(chapter1.getOrder()))
                        .compareTo(Integer.parseInt(chapter2.getOrder())));

        // The chapter list was sorted above in ascending numeric order of getOrder(), e.g.
        // "3","1","2" becomes 1,2,3. Each order must parse as an int, or Integer.parseInt throws
        // NumberFormatException on the pool thread.
        return new SeriesVideoImageItem(video,
                localVideo, videoID, order, imageItems);
    }

    // Firebase Analytics event
    @Override
    public void chapterClicked(String chapterKey)
    {
        // Sends a SELECT_CONTENT event with the chapter key as the item id and "chapter" as the
        // content type.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, chapterKey);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "chapter");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

    }

    public class LessonAddedTask extends AsyncTask<DataSnapshot, Void, Boolean>
    {

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the main
         * thread after the background work. If several snapshots are passed, only the last one's
         * item is kept.
         */
        SeriesVideoImageItem item;

        @Override
        protected Boolean doInBackground(DataSnapshot... params)
        {
            for(DataSnapshot seriesSnapshot : params)
            {
                item = createSeriesChild(seriesSnapshot);
            }

            // The Boolean result carries nothing; onPostExecute reads item instead.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            //this is called when doInBackground() is finished
            mAdapter.addItem(item);
            // The series item is added first, then its chapters in their sorted order, so the list
            // shows them in that sequence.
            for (ChapterImageItem i : item.getChapterImageItems())
            {
                mAdapter.addItem(i);
            }
        }
    }
}
