/*
 * Holds the chapter item list that the presenter returns and replaces.
 */
package org.bridedor.launchbox.chapter;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

public class ChapterActivityModel {
    ArrayList<AbstractFlexibleItem> itemList = new ArrayList<>();
}
