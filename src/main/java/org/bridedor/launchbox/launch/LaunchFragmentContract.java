/*
 * Pairs the launch list view, which can be told to rebind its rows, with a presenter that holds
 * the list's items and their count.
 */
package org.bridedor.launchbox.launch;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

import org.bridedor.launchbox.base.BaseContract;

public class LaunchFragmentContract {

    interface View extends BaseContract.View {
        void refreshData();
    }

    interface Presenter extends BaseContract.Presenter<View> {
        ArrayList<AbstractFlexibleItem> getSeries();
        void setSeries(ArrayList<AbstractFlexibleItem> series);
        int getModelRowsCount();
    }
}
