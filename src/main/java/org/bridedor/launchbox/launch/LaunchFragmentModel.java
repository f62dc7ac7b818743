package org.bridedor.launchbox.launch;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

/**
 * This is the model class which is also called Repository where will be our data.
 */
public class LaunchFragmentModel {
    /**
     * Starts empty. setSeries replaces this reference, not its contents.
     */
    ArrayList<AbstractFlexibleItem> series = new ArrayList<>();
}
