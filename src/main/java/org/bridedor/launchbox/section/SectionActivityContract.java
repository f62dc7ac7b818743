/*
 * Declares what the section screen's view and presenter expose to each other: data loading and
 * refreshing, and the active content language.
 */
package org.bridedor.launchbox.section;

import org.bridedor.launchbox.base.BaseContract;

public class SectionActivityContract {

    interface View extends BaseContract.View {
        void loadData();
        void refreshData();
    }

    interface Presenter extends BaseContract.Presenter<SectionActivityContract.View> {
        String getActiveLanguage();
        void setActiveLanguage(String activeLanguage);
    }
}
