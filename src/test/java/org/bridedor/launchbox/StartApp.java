package org.bridedor.launchbox;

import org.bridedor.launchbox.flexibleadapter.items.SectionImageItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

/**
 * The README's start command: starts App and MainActivity on the database that the property
 * "launchbox.database" names, waits for its deliveries and prints the launch list in list order.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = TestSupport.start(MainActivity.class).get();
        System.out.println("Launch list:");
        for (AbstractFlexibleItem item : activity.displayLaunchList()) {
            System.out.println("  " + ((SectionImageItem) item).getSeriesTitle());
        }
    }
}
