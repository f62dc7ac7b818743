/*
 * Robolectric tests for the question screen, the links sheet it opens and the photo viewer reached
 * from image rows. Each test starts a fresh QuestionActivity through talkQuestion, and
 * TestSupport.start waits for the data to arrive. The tests then read either the adapter's items
 * or the bound row views. Anything that queues more work, such as recreation, a database write or
 * showing a sheet, must be followed by settle before asserting. Activities the app starts are not
 * really launched; they are read back from the application's shadow with getNextStartedActivity.
 */
package org.bridedor.launchbox;

import static org.bridedor.launchbox.TestSupport.items;
import static org.bridedor.launchbox.TestSupport.list;
import static org.bridedor.launchbox.TestSupport.row;
import static org.bridedor.launchbox.TestSupport.settle;
import static org.bridedor.launchbox.TestSupport.shows;
import static org.bridedor.launchbox.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.DraweeView;
import com.google.firebase.database.FirebaseDatabase;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import org.bridedor.launchbox.flexibleadapter.ExampleAdapter;
import org.bridedor.launchbox.flexibleadapter.items.IdeaItem;
import org.bridedor.launchbox.flexibleadapter.items.ImageItem;
import org.bridedor.launchbox.flexibleadapter.items.TextItem;
import org.bridedor.launchbox.flexibleadapter.items.VideoItem;
import org.bridedor.launchbox.question.QuestionActivity;
import org.bridedor.launchbox.utils.LinkBottomSheetDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.relex.photodraweeview.PhotoDraweeView;

/** The question screen, the links sheet and the photo viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class QuestionTest {

    /**
     * The application whose shadow records every started activity and whose resources supply the
     * primary colour checked below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Extras are name/value pairs that start reads two at a time, at indexes i and i+1, so an odd
     * count would run past the array's end.
     */
    private static ActivityController<QuestionActivity> talkQuestion() {
        return start(QuestionActivity.class, "SERIES_TITLE", "Thrive One", "SERIES_KEY", "thrive-1",
                "LESSON_TITLE", "Prayer", "LESSON_KEY", "t1-lesson-a",
                "QUESTION_TITLE", "How do you talk with God?", "QUESTION_KEY", "q-talk");
    }

    /**
     * Only style and details vary and the four lists stay empty, so in
     * textStyleChoosesTheRowLayout the layout can depend only on those two arguments.
     */
    private static TextItem text(String style, String details) {
        return new TextItem("Title", details, style, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), "1", "id");
    }

    @Test
    public void questionScreenListsTheTitleThenTheListByOrderAndLoadsItOnce() {
        ActivityController<QuestionActivity> controller = talkQuestion();
        // The first pass checks the screen as started and the second checks it after recreation.
        // If recreating appended the list again, the second pass would see 10 items instead of 5.
        for (int pass = 0; pass < 2; pass++) {
            List<AbstractFlexibleItem> items = items(controller.get());
            // The child without a type adds nothing.
            assertEquals(5, items.size());
            // Position 0 is the question's title row; the children follow it, sorted by their
            // order field.
            assertEquals(R.layout.item_row_title_text, items.get(0).getLayoutRes());
            assertEquals(R.layout.item_row_bold_text, items.get(1).getLayoutRes());
            assertTrue(items.get(2) instanceof ImageItem);
            assertTrue(items.get(3) instanceof VideoItem);
            assertTrue(items.get(4) instanceof IdeaItem);

            // Recreating queues new deliveries, so settle must run before the next pass reads the
            // items.
            controller.recreate();
            settle();
        }
    }

    @Test
    public void questionScreenListensAnewWhenRecreatedOrRestoredAndNoLongerOnceGone() {
        ActivityController<QuestionActivity> controller = talkQuestion();
        // The pre-recreation instance is kept to prove that its database listener is dropped.
        QuestionActivity gone = controller.get();
        controller.recreate();
        settle();
        // A sixth child written under this question's list path reaches only the live screen: 6
        // items there, while the gone one keeps 5.
        FirebaseDatabase.getInstance().getReference("section/en/launch/thrive-1/chapters/t1-lesson-a/study/q-talk/list/item-more")
                .setValue(Map.of("type", "text", "header", "One more", "order", 6));
        settle();
        assertEquals(6, items(controller.get()).size());
        assertEquals(5, items(gone).size());

        // Restored after the process was killed: the saved state, with a fresh presenter.
        QuestionActivity restored = TestSupport.restored(controller);
        assertEquals(6, items(restored).size());
    }

    @Test
    public void anImageRowHolderReusedForABundledImageShowsItsTitleAgain() {
        RecyclerView list = list(talkQuestion().get());
        ((ExampleAdapter) list.getAdapter()).updateDataSet(new ArrayList<>(List.of(
                new ImageItem("https://launchbox.example/img/hands.png", "", "study", "1", "remote", false),
                new ImageItem("", "launchbox_home", "study", "2", "local", false))));
        settle();
        // Position 0 holds the remote image, the one whose loading can hide the title.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // Shown, as Android shows a visible row's drawable, the remote image is requested and hides the title.
        ((DraweeView<?>) holder.itemView.findViewById(R.id.itemImage)).getTopLevelDrawable().setVisible(true, false);
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.seriesTitle).getVisibility());

        // Rebinding the same holder to the bundled image (empty URL, local name) must set the
        // title visible again. Otherwise the INVISIBLE left by the remote row would stay.
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.seriesTitle).getVisibility());
    }

    @Test
    public void textStyleChoosesTheRowLayout() {
        // Each pair is a style and a details string. "detail" and "detail_orange" pick their own
        // layouts only when details is non-empty and fall back to the bold variants otherwise. The
        // unknown "other" gets the regular layout.
        String[][] cases = {{"bold", ""}, {"subtitle", ""}, {"detail", "More"}, {"detail", ""}, {"detail_orange", "More"},
                {"detail_orange", ""}, {"review", ""}, {"title", ""}, {"regular", ""}, {"other", ""}};
        // Parallel to cases: layouts[i] is the expected layout for cases[i].
        int[] layouts = {R.layout.item_row_bold_text, R.layout.item_row_subtitle_text, R.layout.item_row_detail_text,
                R.layout.item_row_bold_text, R.layout.item_row_detail_text_orange, R.layout.item_row_bold_text_orange,
                R.layout.item_row_review_text, R.layout.item_row_title_text, R.layout.item_row_regular_text,
                R.layout.item_row_regular_text};
        for (int i = 0; i < cases.length; i++) {
            // The message is style/details, so a failure names its case, for example "detail/" for
            // detail with empty details.
            assertEquals(cases[i][0] + "/" + cases[i][1], layouts[i], text(cases[i][0], cases[i][1]).getLayoutRes());
        }
    }

    @Test
    public void textRowMakesHighlightsBoldAndLinkHighlightsBoldInThePrimaryColour() {
        QuestionActivity screen = talkQuestion().get();
        // Row 1 is the bold text row; its header must carry spans, which the cast to Spanned
        // assumes.
        Spanned header = (Spanned) ((TextView) row(list(screen), 1).findViewById(R.id.headerText)).getText();
        String text = header.toString();

        // Two bold spans are expected: bold[0] over "Matthew 6", a plain highlight, and bold[1]
        // over "prayer guide", a link highlight.
        StyleSpan[] bold = header.getSpans(0, header.length(), StyleSpan.class);
        assertEquals(2, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals("Matthew 6", text.substring(header.getSpanStart(bold[0]), header.getSpanEnd(bold[0])));
        assertEquals("prayer guide", text.substring(header.getSpanStart(bold[1]), header.getSpanEnd(bold[1])));
        // Only the link highlight is coloured, so exactly one colour span lies over the same text
        // as the second bold span.
        ForegroundColorSpan[] coloured = header.getSpans(0, header.length(), ForegroundColorSpan.class);
        assertEquals(1, coloured.length);
        assertEquals(app.getResources().getColor(R.color.colorPrimary), coloured[0].getForegroundColor());
        assertEquals("prayer guide", text.substring(header.getSpanStart(coloured[0]), header.getSpanEnd(coloured[0])));
    }

    @Test
    public void tappingAVideoRowPlaysTheVideo() {
        QuestionActivity screen = talkQuestion().get();
        // Row 3 is the VideoItem, so its click starts a vnd.youtube URI carrying the video id.
        row(list(screen), 3).performClick();
        assertEquals("vnd.youtube:prayer-video", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /**
     * Showing the sheet commits a fragment transaction on the main looper, so settle runs before
     * searching the fragments. Null means no sheet is open, which both the no-link and the
     * closed-after-tap checks rely on.
     */
    private LinkBottomSheetDialog openedSheet(QuestionActivity screen) {
        settle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LinkBottomSheetDialog) {
                return (LinkBottomSheetDialog) fragment;
            }
        }
        return null;
    }

    @Test
    public void linksSheetListsTheLabelsAndATapOpensTheLinkAndClosesTheSheet() {
        QuestionActivity screen = talkQuestion().get();
        // The title row has no link URLs: a tap opens nothing.
        row(list(screen), 0).performClick();
        assertNull(openedSheet(screen));

        // Each row is an adapter position, the expected link label and the URL that label opens.
        // Row 1 is the bold text row and row 4 the IdeaItem.
        String[][] rows = {{"1", "prayer guide", "https://launchbox.example/prayer-guide"},
                {"4", "Open the article", "https://launchbox.example/deeper"}};
        for (String[] linkRow : rows) {
            row(list(screen), Integer.parseInt(linkRow[0])).performClick();
            LinkBottomSheetDialog sheet = openedSheet(screen);
            // The sheet's list lives in its dialog's view, not in the activity's.
            RecyclerView links = sheet.getDialog().findViewById(R.id.recyclerView);
            assertEquals(1, links.getAdapter().getItemCount());
            TextView label = row(links, 0).findViewById(R.id.headerText);
            assertEquals(linkRow[1], label.getText().toString());

            // The tap must start a Custom Tabs intent, marked by its session extra, and dismiss
            // the sheet. If the sheet stayed open, the next pass's openedSheet could return the
            // stale sheet.
            row(links, 0).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(linkRow[2], intent.getDataString());
            assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION));
            assertNull(openedSheet(screen));
        }
    }

    @Test
    public void tappingAnImageRowOpensThePhotoViewerWhichShowsTheBundledDrawableElseTheUrl() {
        QuestionActivity screen = talkQuestion().get();
        // Row 2 is the ImageItem. The viewer intent carries both its remote URL and its bundled
        // drawable name.
        row(list(screen), 2).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://launchbox.example/img/hands.png", intent.getStringExtra("URL"));
        assertEquals("launchbox_home", intent.getStringExtra("LOCAL_URL"));

        // With both extras set, the bundled drawable wins and is requested as a res:/ URI built
        // from its resource id.
        ActivityController<PhotoViewActivity> viewer = start(PhotoViewActivity.class, "URL", "https://launchbox.example/img/hands.png",
                "LOCAL_URL", "launchbox_home");
        PhotoDraweeView photo = viewer.get().findViewById(R.id.photo_drawee_view);
        assertTrue(shows(photo, "res:/" + R.drawable.launchbox_home));

        // Without LOCAL_URL, the viewer requests the remote URL.
        viewer = start(PhotoViewActivity.class, "URL", "https://launchbox.example/img/flowers.png");
        assertTrue(shows(viewer.get().findViewById(R.id.photo_drawee_view), "https://launchbox.example/img/flowers.png"));

        // An empty LOCAL_URL counts as absent, and the URL is still shown after recreation.
        viewer = start(PhotoViewActivity.class, "URL", "https://launchbox.example/img/hands.png", "LOCAL_URL", "");
        viewer.recreate();
        assertTrue(shows(viewer.get().findViewById(R.id.photo_drawee_view), "https://launchbox.example/img/hands.png"));
        // Up (android.R.id.home) finishes the viewer.
        viewer.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(viewer.get().isFinishing());
    }
}
