/*
 * Robolectric tests of start-up and of MainActivity's tabs and language. Each test starts
 * MainActivity through TestSupport and uses the default preferences, setting activeLanguage first
 * when it needs Spanish. They check that Fresco and the locale manager are ready and that
 * preference defaults are saved. They also check the saved language in the configuration and
 * default locale, the navigation and pager in step, and the language picking the database branch.
 */
package org.bridedor.launchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.bridedor.launchbox.flexibleadapter.items.SectionImageItem;
import org.bridedor.launchbox.utils.CustomViewPager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

/** The app's start, the tabs and the language. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final App app = (App) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void appStartsFrescoAndLocaleAndMainActivitySavesPreferenceDefaults() {
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(App.localeManager);

        TestSupport.start(MainActivity.class).get();

        // setDefaultValues marks its run in a preference file and key both named
        // KEY_HAS_SET_DEFAULT_VALUES, so true there shows defaults were written, including
        // activeLanguage as en.
        String defaultsSet = PreferenceManager.KEY_HAS_SET_DEFAULT_VALUES;
        assertTrue(app.getSharedPreferences(defaultsSet, 0).getBoolean(defaultsSet, false));
        assertEquals("en", prefs.getString("activeLanguage", null));
    }

    @Test
    public void savedLanguageIsAppliedToScreensAndAgainOnConfigurationChange() {
        // commit writes synchronously, so the value is stored before the activity applies its
        // locale.
        prefs.edit().putString("activeLanguage", "es").commit();

        MainActivity activity = TestSupport.start(MainActivity.class).get();
        assertEquals("es", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // Resetting the default locale first makes the check prove that the application's
        // onConfigurationChanged applies the saved language again.
        Locale.setDefault(Locale.ENGLISH);
        app.onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
        assertEquals("es", Locale.getDefault().getLanguage());
    }

    @Test
    public void bottomNavigationSwitchesThePagesAndAPageChangeSelectsItsItem() {
        MainActivity activity = TestSupport.start(MainActivity.class).get();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        CustomViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());

        // Item ids in page order; visiting pages out of sequence shows that each item maps to its
        // own page, not merely the next one.
        int[] items = {R.id.action_home, R.id.launch_box, R.id.ministry_skills, R.id.ministry_tools};
        for (int page : new int[] {3, 1, 2, 0}) {
            navigation.setSelectedItemId(items[page]);
            assertEquals(page, pager.getCurrentItem());
        }

        // The reverse direction: moving the pager selects the matching navigation item.
        pager.setCurrentItem(2);
        assertEquals(R.id.ministry_skills, navigation.getSelectedItemId());

        // Swiping is off: the pager takes no touch.
        MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
    }

    @Test
    public void activeLanguageChoosesTheDatabaseBranch() {
        prefs.edit().putString("activeLanguage", "es").commit();

        MainActivity activity = TestSupport.start(MainActivity.class).get();

        // Under es only one series is listed, with its Spanish title, and the home video id also
        // comes from that branch.
        assertEquals(1, activity.displayLaunchList().size());
        assertEquals("Prospera Uno", ((SectionImageItem) activity.displayLaunchList().get(0)).getSeriesTitle());
        assertEquals("home-video-es", ReflectionHelpers.getField(activity.homeFragment, "videoID"));
    }
}
