/*
 * Holds the follow-up screen's item list, which starts empty and which the presenter replaces
 * whole through setSeries.
 */
package org.bridedor.launchbox.follow;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

public class FollowUpFragmentModel {

  ArrayList<AbstractFlexibleItem> series;

  public FollowUpFragmentModel() {
    this.series = new ArrayList<>();
  }
}
