/*
 * Robolectric tests of MainActivity's pages, which are fed from Firebase Realtime Database data. A
 * MainActivity is started before each test, and helpers find the launch list, turn items into
 * readable titles and find an attached page by class. Tests write or remove nodes under
 * section/en/launch, home/en and en/homeVideo, call settle, then check the resulting views. A
 * recreated activity must react to new writes, and a destroyed one's list must stop changing.
 */
package org.bridedor.launchbox;

import static org.bridedor.launchbox.TestSupport.row;
import static org.bridedor.launchbox.TestSupport.settle;
import static org.bridedor.launchbox.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.database.FirebaseDatabase;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import org.bridedor.launchbox.flexibleadapter.items.ChapterImageItem;
import org.bridedor.launchbox.flexibleadapter.items.SectionImageItem;
import org.bridedor.launchbox.follow.FollowUpFragment;
import org.bridedor.launchbox.home.HomeFragment;
import org.bridedor.launchbox.launch.LaunchFragment;
import org.bridedor.launchbox.section.SectionActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/** The launch list, home, home video, web tabs and follow-up list of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startMainActivity() {
        controller = TestSupport.start(MainActivity.class);
        activity = controller.get();
    }

    private RecyclerView launchList() {
        return activity.launchFragment.getView().findViewById(R.id.recyclerView);
    }

    /**
     * Series tiles are named by title and chapter tiles by lesson order, so order 9 becomes lesson
     * 9; any other item type fails the cast.
     */
    private static List<String> titles(List<? extends AbstractFlexibleItem> items) {
        List<String> titles = new ArrayList<>();
        for (AbstractFlexibleItem item : items) {
            titles.add(item instanceof SectionImageItem ? ((SectionImageItem) item).getSeriesTitle()
                    : "lesson " + ((ChapterImageItem) item).getOrder());
        }
        return titles;
    }

    private List<String> shownSeries() {
        return titles(((FlexibleAdapter<AbstractFlexibleItem>) launchList().getAdapter()).getCurrentItems());
    }

    @Test
    public void launchTabListsTheSeriesByOrderWithTheirStudiesByLesson() {
        // Follow Up comes first, then the series by order, and each series row is a fifth of the
        // list's height.
        assertEquals(List.of("Follow Up", "Thrive One", "Thrive Two"), shownSeries());
        SectionImageItem thriveOne = (SectionImageItem) activity.displayLaunchList().get(1);
        // Lessons compare as numbers: 9 before 10.
        assertEquals(List.of("lesson 9", "lesson 10"), titles(thriveOne.getChapterImageItems()));
        assertEquals(launchList().getHeight() / 5, row(launchList(), 0).getHeight());
    }

    @Test
    public void aChangedSeriesReplacesItsRowARemovedOneGoesAnAddedOneIsSortedIn() {
        // After each write and settle the list is read again: a changed title replaces its row in
        // place, a removed series goes, and a new one with order 0 lands after Follow Up and
        // before the rest.
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.getReference("section/en/launch/thrive-2/title").setValue("Thrive Two, Revised");
        settle();
        assertEquals(List.of("Follow Up", "Thrive One", "Thrive Two, Revised"), shownSeries());

        database.getReference("section/en/launch/thrive-1").removeValue();
        settle();
        assertEquals(List.of("Follow Up", "Thrive Two, Revised"), shownSeries());

        Map<String, Object> series = new HashMap<>();
        series.put("title", "Starting Point");
        series.put("order", 0);
        database.getReference("section/en/launch/start").setValue(series);
        settle();
        assertEquals(List.of("Follow Up", "Starting Point", "Thrive Two, Revised"), shownSeries());
    }

    /**
     * Returns the first attached fragment of the given class, or null when none is attached.
     */
    private static <T extends Fragment> T page(MainActivity screen, Class<T> type) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        return null;
    }

    @Test
    public void aRecreatedMainScreenAndItsPagesListenAnewAndAFinishedOneNoLonger() {
        // After recreate, the activity and its pages are new instances, so the same kinds of write
        // are made again to check each new listener.
        controller.recreate();
        settle();
        MainActivity recreated = controller.get();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.getReference("section/en/launch/thrive-2/title").setValue("Thrive Two, Revised");
        database.getReference("home/en/backgroundUrl").removeValue();
        database.getReference("en/homeVideo").setValue("home-video-new");
        settle();
        // The pages shown are the ones that the fragment manager restored.
        RecyclerView shown = page(recreated, LaunchFragment.class).getView().findViewById(R.id.recyclerView);
        assertEquals(List.of("Follow Up", "Thrive One", "Thrive Two, Revised"),
                titles(((FlexibleAdapter<AbstractFlexibleItem>) shown.getAdapter()).getCurrentItems()));
        HomeFragment home = page(recreated, HomeFragment.class);
        // With the background node removed, home falls back to the bundled drawable, shown as
        // res:/ plus its id.
        assertTrue(shows(home.getView().findViewById(R.id.background_image), "res:/" + R.drawable.launchbox_home));
        assertEquals("home-video-new", ReflectionHelpers.getField(home, "videoID"));

        // The destroyed activity's list is kept so a later write can show it no longer changes:
        // adding a series leaves its size the same.
        List<AbstractFlexibleItem> finishedList = recreated.displayLaunchList();
        controller.pause().stop().destroy();
        int size = finishedList.size();
        database.getReference("section/en/launch/start").setValue(Map.of("title", "Starting Point", "order", 0));
        settle();
        assertEquals(size, finishedList.size());
    }

    @Test
    public void pullToRefreshReloadsTheList() {
        // The first item is removed from the activity's list directly; the refresh listener is
        // then taken from the fragment's private field, run by hand, and the shown series are
        // checked.
        activity.displayLaunchList().remove(0);
        assertEquals(3, launchList().getAdapter().getItemCount());

        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(activity.launchFragment, "onRefreshListener");
        refresh.onRefresh();
        assertEquals(List.of("Thrive One", "Thrive Two"), shownSeries());
    }

    @Test
    public void tappingASeriesOpensItsScreen() {
        // Row 1 is Thrive One; tapping it must start SectionActivity with that series' title and
        // key.
        row(launchList(), 1).performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SectionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Thrive One", intent.getStringExtra("SERIES_TITLE"));
        assertEquals("thrive-1", intent.getStringExtra("SERIES_KEY"));
    }

    @Test
    public void homeShowsItsBackgroundAndAdsAndATapOpensTheAdLink() {
        View home = activity.homeFragment.getView();
        // Ads are numbered from one, so ad_image shows ad-1.png and ad_image_four shows ad-4.png.
        assertTrue(shows(home.findViewById(R.id.background_image), "https://launchbox.example/img/home-en.png"));
        int[] ads = {R.id.ad_image, R.id.ad_image_two, R.id.ad_image_three, R.id.ad_image_four};
        for (int i = 0; i < ads.length; i++) {
            SimpleDraweeView ad = home.findViewById(ads[i]);
            assertEquals(View.VISIBLE, ad.getVisibility());
            assertTrue(shows(ad, "https://launchbox.example/img/ad-" + (i + 1) + ".png"));
        }

        // Only the fourth ad's link is opened here; the tap starts an ACTION_VIEW intent for it.
        home.findViewById(R.id.ad_image_four).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://launchbox.example/give", intent.getDataString());

        // An empty (two) or missing (three) link leaves the ad not clickable, and a tap opens nothing.
        for (int ad : new int[] {R.id.ad_image_two, R.id.ad_image_three}) {
            assertFalse(home.findViewById(ad).isClickable());
            home.findViewById(ad).performClick();
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void homeFallsBackToTheBundledBackgroundWhenTheNodeIsMissing() {
        // The node is removed after start, so this covers a background that disappears while the
        // page is shown.
        FirebaseDatabase.getInstance().getReference("home/en/backgroundUrl").removeValue();
        settle();

        SimpleDraweeView background = activity.homeFragment.getView().findViewById(R.id.background_image);
        assertTrue(shows(background, "res:/" + R.drawable.launchbox_home));
    }

    @Test
    public void homeVideoReachesHomeAlsoWhenItChangesLater() {
        // The video id is read from HomeFragment's private field, first from the initial data and
        // then after a later write.
        assertEquals("home-video-en", ReflectionHelpers.getField(activity.homeFragment, "videoID"));

        FirebaseDatabase.getInstance().getReference("en/homeVideo").setValue("home-video-new");
        settle();
        assertEquals("home-video-new", ReflectionHelpers.getField(activity.homeFragment, "videoID"));
    }

    @Test
    public void webTabsShowTheirPagesUnderTheirTitles() {
        // Each web tab is checked against its own title and URL; the loaded URL comes from the
        // WebView shadow.
        WebPageFragment[] tabs = {activity.skillsFragment, activity.toolsFragment};
        String[] titles = {"Ministry Skills", "Ministry Tools"};
        String[] urls = {"https://launchbox.example/ministry-skills", "https://launchbox.example/ministry-tools"};
        for (int i = 0; i < tabs.length; i++) {
            WebView page = tabs[i].getView().findViewById(R.id.webView);
            assertEquals(urls[i], shadowOf(page).getLastLoadedUrl());
            assertEquals(titles[i], ((Toolbar) tabs[i].getView().findViewById(R.id.toolbar)).getTitle());
        }
    }

    @Test
    public void followUpListShowsEachSectionFollowedByItsChapterTiles() {
        // A follow-up page is made by hand and added over the activity's content with commitNow,
        // so its view exists at once.
        FollowUpFragment followUp = FollowUpFragment.newInstance("follow-up");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, followUp).commitNow();

        RecyclerView list = followUp.getView().findViewById(R.id.recyclerView);
        // Each series is followed by its chapter tiles in lesson order; for example, Thrive One is
        // followed by lesson 9, then lesson 10.
        assertEquals(List.of("Follow Up", "lesson 1", "Thrive One", "lesson 9", "lesson 10", "Thrive Two", "lesson 1"),
                titles(((FlexibleAdapter<AbstractFlexibleItem>) list.getAdapter()).getCurrentItems()));
    }
}
