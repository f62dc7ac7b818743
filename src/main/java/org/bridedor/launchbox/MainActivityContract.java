/*
 * Pairs the main screen's view and presenter interfaces: the view starts the Firebase listeners
 * and exposes the launch list, while the presenter owns that list, the active language code and
 * the sort by order.
 */
package org.bridedor.launchbox;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

import org.bridedor.launchbox.base.BaseContract;

public class MainActivityContract {

    interface View extends BaseContract.View {
        ArrayList<AbstractFlexibleItem> displayLaunchList();

        void loadLaunch(String seriesTitle);
        void loadActiveLanguage();
        void loadVideo();
    }

    interface Presenter extends BaseContract.Presenter<View> {

        ArrayList<AbstractFlexibleItem> getLaunchList();
        String getActiveLanguage();

        void setActiveLanguage(String activeLanguage);
        void sortList(ArrayList<AbstractFlexibleItem> categoryList);
    }
}
