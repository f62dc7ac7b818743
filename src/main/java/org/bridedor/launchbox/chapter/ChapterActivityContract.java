/*
 * Declares the chapter screen's MVP pair: the view refreshes its list and loads a section, and the
 * presenter holds the item list and the active language used to read data.
 */
package org.bridedor.launchbox.chapter;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

import org.bridedor.launchbox.base.BaseContract;

public class ChapterActivityContract {
    interface View extends BaseContract.View {
        void refreshData();
        void loadData(String section);
    }

    interface Presenter extends BaseContract.Presenter<View> {

        ArrayList<AbstractFlexibleItem> getItemList();

        void setItemList(ArrayList<AbstractFlexibleItem> itemList);

        String getActiveLanguage();

        void setActiveLanguage(String activeLanguage);
    }
}
