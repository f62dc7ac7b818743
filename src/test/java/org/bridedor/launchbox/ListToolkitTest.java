/*
 * Robolectric tests of several row types and of FlexibleAdapter's live-data helpers. Before each
 * test a QuestionActivity is started and its adapter gets five rows: two feedback rows, a switch
 * setting, a video row and an expandable text with one sub-row. Tests then tap rows or their inner
 * views and check started intents, stored preferences and the item count. The last two tests use
 * no screen and check FlexibleItemProvider and a small FlexibleViewModel subclass.
 */
package org.bridedor.launchbox;

import static org.bridedor.launchbox.TestSupport.list;
import static org.bridedor.launchbox.TestSupport.row;
import static org.bridedor.launchbox.TestSupport.settle;
import static org.bridedor.launchbox.TestSupport.shows;
import static org.bridedor.launchbox.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.livedata.FlexibleItemProvider;
import eu.davidea.flexibleadapter.livedata.FlexibleViewModel;

import org.bridedor.launchbox.flexibleadapter.ExampleAdapter;
import org.bridedor.launchbox.flexibleadapter.items.ExpandableTextItem;
import org.bridedor.launchbox.flexibleadapter.items.FeedbackItem;
import org.bridedor.launchbox.flexibleadapter.items.RowVideoItem;
import org.bridedor.launchbox.flexibleadapter.items.SubTextItem;
import org.bridedor.launchbox.flexibleadapter.items.SwitchSettingItem;
import org.bridedor.launchbox.question.QuestionActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The other row types, shown by an ExampleAdapter in an app screen, and the live-data helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ListToolkitTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private RecyclerView list;

    @Before
    public void showTheRowsInAQuestionScreen() {
        // The sub-row is added before the item enters the list, so the adapter has something to
        // insert when it expands.
        ExpandableTextItem expandable = new ExpandableTextItem("Important", "Details", "regular", true, false, true,
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), "1", "et1");
        expandable.addSubItem(new SubTextItem("Details", "st1"));
        // Row order fixes the positions every test uses: 0 and 1 feedback with and without a URL,
        // 2 switch, 3 video, 4 expandable.
        List<AbstractFlexibleItem> rows = List.of(new FeedbackItem("https://launchbox.example/feedback"), new FeedbackItem(""),
                new SwitchSettingItem("Leader mode", "leaderMode", "1"),
                new RowVideoItem("row-video", "Row video", "study", "1", "rv1"), expandable);
        // Stored as true before binding, so the switch is expected to start checked.
        prefs.edit().putBoolean("leaderMode", true).commit();

        // QuestionActivity gets series, lesson and question keys as extras; updateDataSet then
        // replaces its own rows with the ones above.
        list = list(start(QuestionActivity.class, "SERIES_KEY", "thrive-1", "LESSON_KEY", "t1-lesson-a", "QUESTION_KEY", "q-first").get());
        ((ExampleAdapter) list.getAdapter()).updateDataSet(new ArrayList<>(rows));
        settle();
    }

    @Test
    public void feedbackRowAndButtonOpenTheUrlInACustomTabAndAnEmptyUrlOpensNothing() {
        // Both the whole row and its button are tried, and each must start a custom tab intent
        // carrying the URL.
        for (View target : new View[] {row(list, 0), row(list, 0).findViewById(R.id.feedback_button)}) {
            target.performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals("https://launchbox.example/feedback", intent.getDataString());
            assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        }
        // The row with the empty URL: neither tap starts an activity, so the next started activity
        // is null.
        row(list, 1).performClick();
        row(list, 1).findViewById(R.id.feedback_button).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void switchRowShowsTheStoredStateAndATapFlipsAndStoresIt() {
        SwitchCompat toggle = row(list, 2).findViewById(R.id.settingSwitch);
        assertTrue(toggle.isChecked());

        // A tap on the row, not only on the switch, flips it and writes the preference.
        row(list, 2).performClick();
        assertFalse(toggle.isChecked());
        assertFalse(prefs.getBoolean("leaderMode", true));
        toggle.performClick();
        assertTrue(toggle.isChecked());
        assertTrue(prefs.getBoolean("leaderMode", false));

        // A drag sets the switch without a click: that state is stored too, and a later tap flips it.
        toggle.setChecked(false);
        assertFalse(prefs.getBoolean("leaderMode", true));
        row(list, 2).performClick();
        assertTrue(toggle.isChecked());
        assertTrue(prefs.getBoolean("leaderMode", false));
    }

    @Test
    public void videoRowShowsTitleAndThumbnailAndATapPlaysIt() {
        // The thumbnail URL and the started vnd.youtube: intent are both built from the same video
        // id, row-video.
        assertEquals("Row video", ((TextView) row(list, 3).findViewById(R.id.videoTitle)).getText().toString());
        assertTrue(shows(row(list, 3).findViewById(R.id.videoImage), "https://img.youtube.com/vi/row-video/0.jpg"));

        row(list, 3).performClick();
        assertEquals("vnd.youtube:row-video", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void expandableRowMarksItAsImportantAndATapFlipsTheCaretAndShowsOrHidesTheSubRow() {
        // Collapsed: the title gets a leading asterisk and only the five top rows are counted.
        assertEquals("*Important", ((TextView) row(list, 4).findViewById(R.id.headerText)).getText().toString());
        assertEquals(5, list.getAdapter().getItemCount());

        // Expanding inserts the sub-row right after its parent at position 5 and turns the caret
        // to 180 degrees; a second tap undoes both.
        row(list, 4).performClick();
        settle();
        assertEquals(180f, row(list, 4).findViewById(R.id.caret).getRotation(), 0f);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Details", ((TextView) row(list, 5).findViewById(R.id.headerText)).getText().toString());

        row(list, 4).performClick();
        settle();
        assertEquals(0f, row(list, 4).findViewById(R.id.caret).getRotation(), 0f);
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void itemProviderMapsEachSourceItemInOrderAndNoSourceToAnEmptyList() {
        // Each string maps to its length in source order; a null or empty source gives an empty
        // list, not null.
        FlexibleItemProvider<String, Integer> lengths = FlexibleItemProvider.with(String::length);
        assertEquals(List.of(3, 1, 2), lengths.from(List.of("one", "a", "to")));
        assertEquals(Collections.emptyList(), lengths.from(null));
        assertEquals(Collections.emptyList(), lengths.from(Collections.emptyList()));
    }

    /** Upper-cases the names of the source with the given id; a null source is not valid. */
    static class NamesViewModel extends FlexibleViewModel<List<String>, String, Integer> {
        /**
         * One live source per id, made on first request, so a test can give a source a value
         * before or after loading it.
         */
        final Map<Integer, MutableLiveData<List<String>>> sources = new HashMap<>();

        @Override
        protected MutableLiveData<List<String>> getSource(Integer id) {
            return sources.computeIfAbsent(id, key -> new MutableLiveData<>());
        }

        @Override
        protected boolean isSourceValid(List<String> source) {
            // Rejecting null here is what the last test relies on to keep the previous items.
            return source != null;
        }

        @Override
        protected List<String> map(List<String> source) {
            return FlexibleItemProvider.<String, String>with(name -> name.toUpperCase()).from(source);
        }
    }

    @Test
    public void viewModelMapsTheSourceOfEachNewIdentifierAndKeepsTheItemsWhenASourceIsNotValid() {
        NamesViewModel model = new NamesViewModel();
        // LiveData runs its mapping only while observed, so an empty observer is attached.
        model.getLiveItems().observeForever(items -> { });

        // Source 1 is loaded while empty; the upper-cased list appears once a value is set.
        model.loadSource(1);
        model.sources.get(1).setValue(List.of("ann", "bo"));
        assertEquals(List.of("ANN", "BO"), model.getLiveItems().getValue());

        model.sources.get(1).setValue(null);
        assertEquals(List.of("ANN", "BO"), model.getLiveItems().getValue());

        // Source 2 already holds a value when loaded, so it is mapped straight away.
        model.getSource(2).setValue(List.of("cy"));
        model.loadSource(2);
        assertEquals(List.of("CY"), model.getLiveItems().getValue());
    }
}
