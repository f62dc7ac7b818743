/*
 * Pairs the question screen, which can rebind its rows and start loading a section, with a
 * presenter that holds the item list and the content language used to build the database path.
 */
package org.bridedor.launchbox.question;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

import org.bridedor.launchbox.base.BaseContract;

public class QuestionActivityContract {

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
