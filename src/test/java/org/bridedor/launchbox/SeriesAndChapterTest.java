/*
 * Robolectric tests for the series screen with its chapter tiles and for the chapter screen with
 * its questions and checklist. Screens are started through TestSupport.start with the series and
 * lesson extras, which waits for database deliveries before returning. Lesson completion is shared
 * through the default SharedPreferences as a boolean keyed by the lesson key. The checklist writes
 * that flag and the series tiles read it, so several tests start a new screen to observe a change.
 * Analytics events are checked through the FirebaseAnalytics log tag that ShadowLog captures.
 */
package org.bridedor.launchbox;

import static org.bridedor.launchbox.TestSupport.items;
import static org.bridedor.launchbox.TestSupport.list;
import static org.bridedor.launchbox.TestSupport.row;
import static org.bridedor.launchbox.TestSupport.start;
import static org.bridedor.launchbox.TestSupport.text;
import static org.bridedor.launchbox.TestSupport.settle;
import static org.bridedor.launchbox.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import org.bridedor.launchbox.chapter.ChapterActivity;
import org.bridedor.launchbox.flexibleadapter.items.ChapterImageItem;
import org.bridedor.launchbox.flexibleadapter.items.SeriesVideoImageItem;
import org.bridedor.launchbox.question.QuestionActivity;
import org.bridedor.launchbox.section.SectionActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

/** The series screen, the chapter tiles and the chapter screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SeriesAndChapterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The store that both the checklist and the tiles use; the flag for the prayer lesson is the
     * key "t1-lesson-a".
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private static ActivityController<SectionActivity> thriveOne() {
        return start(SectionActivity.class, "SERIES_TITLE", "Thrive One", "SERIES_KEY", "thrive-1");
    }

    /**
     * LOCAL_HEADER_URL is empty, so the header must come from HEADER_URL.
     */
    private static ActivityController<ChapterActivity> prayerChapter() {
        return start(ChapterActivity.class, "SERIES_TITLE", "Thrive One", "SERIES_KEY", "thrive-1",
                "LESSON_TITLE", "Prayer", "LESSON_KEY", "t1-lesson-a", "HEADER_URL", "https://launchbox.example/img/prayer.png",
                "LOCAL_HEADER_URL", "");
    }

    @Test
    public void seriesScreenShowsTheVideoHeaderThenTheChaptersByLessonAndSurvivesRecreation() {
        ActivityController<SectionActivity> controller = thriveOne();
        // The second pass repeats the checks after recreate and settle, so a reload that added
        // tiles twice would fail the size of 3.
        for (int pass = 0; pass < 2; pass++) {
            SectionActivity screen = controller.get();
            assertEquals("Thrive One", screen.getSupportActionBar().getTitle());
            List<AbstractFlexibleItem> items = items(screen);
            assertEquals(3, items.size());
            assertTrue(items.get(0) instanceof SeriesVideoImageItem);
            // Order "9" before "10" shows the tiles are not sorted as plain strings, where "10"
            // would come first.
            assertEquals("9", ((ChapterImageItem) items.get(1)).getOrder());
            assertEquals("10", ((ChapterImageItem) items.get(2)).getOrder());

            controller.recreate();
            settle();
        }
    }

    @Test
    public void tappingTheSeriesHeaderPlaysItsVideoWithTheWatchPageAsFallback() {
        SectionActivity screen = thriveOne().get();
        row(list(screen), 0).performClick();
        assertEquals("vnd.youtube:thrive-one-video", shadowOf(app).getNextStartedActivity().getDataString());

        // With no app for vnd.youtube, only a browser: the watch page opens.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        row(list(screen), 0).performClick();
        // The fallback URI is the watch page with the same video id as the first tap.
        assertEquals("http://www.youtube.com/watch?v=thrive-one-video", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void upFinishesTheSeriesScreen() {
        SectionActivity screen = thriveOne().get();
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void chapterTileShowsItsImageOrItsReadImageOnceTheLessonIsComplete() {
        SectionActivity screen = thriveOne().get();
        // Tile 1 shows its bundled drawable and tile 2 its remote image while the lesson is not
        // complete.
        assertTrue(shows(row(list(screen), 1).findViewById(R.id.itemImage), "res:/" + R.drawable.launchbox_home));
        assertTrue(shows(row(list(screen), 2).findViewById(R.id.itemImage), "https://launchbox.example/img/prayer.png"));

        // commit writes synchronously, so the new screen started next already reads the lesson as
        // complete and tile 2 switches to its read image.
        prefs.edit().putBoolean("t1-lesson-a", true).commit();
        screen = thriveOne().get();
        assertTrue(shows(row(list(screen), 2).findViewById(R.id.itemImage), "https://launchbox.example/img/prayer-read.png"));
    }

    @Test
    public void tappingAChapterTileLogsItAndOpensTheChapter() {
        SectionActivity screen = thriveOne().get();
        row(list(screen), 2).performClick();

        // The first FirebaseAnalytics log entry is the select_content event, whose item id is the
        // lesson key.
        String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        assertTrue(logged, logged.contains("select_content") && logged.contains("item_id=t1-lesson-a"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChapterActivity.class.getName(), intent.getComponent().getClassName());
        // Every extra is passed through unchanged, including the empty LOCAL_HEADER_URL.
        String[][] extras = {{"SERIES_TITLE", "Thrive One"}, {"SERIES_KEY", "thrive-1"}, {"LESSON_TITLE", "Prayer"},
                {"LESSON_KEY", "t1-lesson-a"}, {"HEADER_URL", "https://launchbox.example/img/prayer.png"}, {"LOCAL_HEADER_URL", ""}};
        for (String[] extra : extras) {
            assertEquals(extra[1], intent.getStringExtra(extra[0]));
        }
    }

    @Test
    public void chapterScreenListsTheHeaderThenQuestionsAndChecklistByOrder() {
        ChapterActivity screen = prayerChapter().get();
        assertEquals("Prayer", screen.getSupportActionBar().getTitle());
        assertTrue(shows(row(list(screen), 0).findViewById(R.id.itemImage), "https://launchbox.example/img/prayer.png"));
        // The entry without an id and the child of another type add nothing.
        assertEquals(6, items(screen).size());
        String[] rows = {"What is prayer?", "How do you talk with God?", "This week", "Pray every morning", "Tell a friend"};
        for (int i = 0; i < rows.length; i++) {
            // Position 0 is the header image, so texts start at position 1.
            assertEquals(rows[i], text(screen, i + 1));
        }
    }

    @Test
    public void tappingAQuestionMarksItReadLogsItAndOpensIt() {
        ChapterActivity screen = prayerChapter().get();
        View unread = row(list(screen), 1).findViewById(R.id.unreadIcon);
        assertEquals(View.VISIBLE, unread.getVisibility());

        // The tap hides the same icon view in place, without the list being rebuilt.
        row(list(screen), 1).performClick();
        assertEquals(View.INVISIBLE, unread.getVisibility());
        // For questions, the logged item id is the question title, not its key.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("item_id=What is prayer?"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("What is prayer?", intent.getStringExtra("QUESTION_TITLE"));
        assertEquals("q-first", intent.getStringExtra("QUESTION_KEY"));
        assertEquals("t1-lesson-a", intent.getStringExtra("LESSON_KEY"));
        assertEquals("thrive-1", intent.getStringExtra("SERIES_KEY"));

        // A new screen keeps row 1 marked read while row 2, never tapped, stays unread.
        screen = prayerChapter().get();
        assertEquals(View.INVISIBLE, row(list(screen), 1).findViewById(R.id.unreadIcon).getVisibility());
        assertEquals(View.VISIBLE, row(list(screen), 2).findViewById(R.id.unreadIcon).getVisibility());

        // The read row's holder, reused for an unread question, shows the mark again.
        RecyclerView.ViewHolder holder = list(screen).findViewHolderForAdapterPosition(1);
        // Rebinding the read row's holder to position 2 must show the icon again; otherwise the
        // INVISIBLE from row 1 would carry over.
        list(screen).getAdapter().bindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.unreadIcon).getVisibility());
    }

    @Test
    public void chapterScreenListensAnewWhenRecreatedOrRestoredAndNoLongerOnceGone() {
        ActivityController<ChapterActivity> controller = prayerChapter();
        ChapterActivity gone = controller.get();
        controller.recreate();
        settle();
        // A new child under the lesson's study path, with order 5, lands last at position 6 on the
        // live screen only; the gone instance keeps 6 items.
        FirebaseDatabase.getInstance().getReference("section/en/launch/thrive-1/chapters/t1-lesson-a/study/q-new")
                .setValue(Map.of("type", "text", "header", "Who hears us?", "order", 5));
        settle();
        assertEquals(7, items(controller.get()).size());
        assertEquals("Who hears us?", text(controller.get(), 6));
        assertEquals(6, items(gone).size());

        // Restored after the process was killed: the saved state, with a fresh presenter.
        ChapterActivity restored = TestSupport.restored(controller);
        assertEquals(7, items(restored).size());
    }

    @Test
    public void tickingEveryChecklistRowCompletesTheLessonAndUntickingOneUndoesIt() {
        ChapterActivity screen = prayerChapter().get();
        // Positions 4 and 5 are the two checklist rows.
        CheckBox first = row(list(screen), 4).findViewById(R.id.checkBox);
        CheckBox second = row(list(screen), 5).findViewById(R.id.checkBox);

        first.performClick();
        // The default is true, so passing means false was actually stored after ticking only one
        // row, not merely missing.
        assertFalse(prefs.getBoolean("t1-lesson-a", true));
        second.performClick();
        // The default is false, so passing means ticking the last row stored true.
        assertTrue(prefs.getBoolean("t1-lesson-a", false));
        // Unticking any one row writes the flag back to false.
        second.performClick();
        assertFalse(prefs.getBoolean("t1-lesson-a", true));

        // The ticks are kept for the next visit.
        screen = prayerChapter().get();
        // Each tick is restored on the next visit: the first row is still checked and the second,
        // unticked last, is not.
        assertTrue(((CheckBox) row(list(screen), 4).findViewById(R.id.checkBox)).isChecked());
        assertFalse(((CheckBox) row(list(screen), 5).findViewById(R.id.checkBox)).isChecked());
    }
}
