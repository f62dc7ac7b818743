/*
 * Holds the question screen's item list, starting empty, for its presenter.
 */
package org.bridedor.launchbox.question;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

public class QuestionActivityModel {
    ArrayList<AbstractFlexibleItem> itemList = new ArrayList<>();
}
