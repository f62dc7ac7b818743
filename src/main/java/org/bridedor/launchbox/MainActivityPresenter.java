/*
 * Holds the state behind MainActivity: the list of launch series items that the activity's tasks
 * edit, and the active language code used to build database paths. When it is created with a view
 * attached, it asks the view to read the saved language and then to start the launch and video
 * listeners, in that order, so both paths use the stored language. sortList puts series in numeric
 * order by their order strings.
 */
package org.bridedor.launchbox;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;

import org.bridedor.launchbox.base.BasePresenter;
import org.bridedor.launchbox.flexibleadapter.items.SectionImageItem;

public class MainActivityPresenter extends BasePresenter<MainActivityContract.View> implements MainActivityContract.Presenter {

    /******************************************************************************
     * Initialize vars
     *****************************************************************************/
    private static final String TAG = "MainActivityPresenter";
    /**
     * getLaunchList hands out this list itself; the activity and its tasks add, replace, remove
     * and clear entries on it directly.
     */
    private ArrayList<AbstractFlexibleItem> followUpList = new ArrayList<>();
    private ArrayList<AbstractFlexibleItem> thriveOneList = new ArrayList<>();
    private ArrayList<AbstractFlexibleItem> thriveTwoList = new ArrayList<>();
    private ArrayList<AbstractFlexibleItem> thriveThreeList = new ArrayList<>();

    // • value to save active language;
    //  i.e "en" for english; "es" for spanish; and so on...
    private String activeLanguage = "en";

    /******************************************************************************
     * Life Cycle
     *****************************************************************************/
    MainActivityPresenter() {

    }

    @Override
    public void onPresenterCreated() {
        super.onPresenterCreated();

        // The order matters: loadActiveLanguage sets the language that loadLaunch and loadVideo
        // then read to build their paths. Without an attached view, nothing is loaded here.
        if (isViewAttached()) {
            getView().loadActiveLanguage();
            getView().loadLaunch(MainActivity.THRIVE_ONE);
            getView().loadVideo();
        }
    }

    @Override
    public void onPresenterDestroy() {
        super.onPresenterDestroy();
        Log.d(TAG, "Presenter destroyed");
    }


    /******************************************************************************
     * Getters and Setters
     *****************************************************************************/

    @Override
    public ArrayList<AbstractFlexibleItem> getLaunchList() {
        return followUpList;
    }

    @Override
    public String getActiveLanguage() {
        return activeLanguage;
    }

    @Override
    public void setActiveLanguage(String activeLanguage) {
        // Stores the value as given; loadActiveLanguage passes in the saved preference or en.
        this.activeLanguage = activeLanguage;
    }




    /******************************************************************************
     * Methods
     *****************************************************************************/

    @Override
    public void sortList(ArrayList<AbstractFlexibleItem> seriesList) {
        // Compares the parsed order values of SectionImageItem entries, so "-1", "10" and "2" sort
        // as -1, 2, 10 rather than by text. Any other item type fails the cast, and a non-numeric
        // order makes parseInt throw.
        Collections.sort(seriesList, (o1, o2) -> {
            int order1 = Integer.parseInt(((SectionImageItem)o1).getOrder());
            int order2 = Integer.parseInt(((SectionImageItem)o2).getOrder());
            return Integer.valueOf(order1).compareTo(order2);
        });

    }


    /******************************************************************************
     * Lifecycle Events
     *****************************************************************************/

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {

    }

}
