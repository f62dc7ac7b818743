/*
 * Declares the view and presenter pair for the follow-up screen: the view can be asked to redraw,
 * and the presenter holds the list of adapter items being shown.
 */
package org.bridedor.launchbox.follow;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

import org.bridedor.launchbox.base.BaseContract;

public class FollowUpFragmentContract {
  interface View extends BaseContract.View {

    void refreshData();
  }

  interface Presenter extends BaseContract.Presenter<View> {

    ArrayList<AbstractFlexibleItem> getSeries();

    void setSeries(ArrayList<AbstractFlexibleItem> series);
  }
}
