/*
 * Presenter for the chapter screen that stores the item list in a ChapterActivityModel and the
 * active language, both read and written by ChapterActivity. Because BaseActivity keeps it in a
 * view model across configuration changes, the list outlives each activity instance until the
 * activity clears it. Its ON_CREATE handler asks the attached view to refresh.
 */
package org.bridedor.launchbox.chapter;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

import org.bridedor.launchbox.base.BasePresenter;

public class ChapterActivityPresenter extends BasePresenter<ChapterActivityContract.View> implements ChapterActivityContract.Presenter {
    private static final String TAG = "ChapterActivityPresenter";

    ChapterActivityModel model = new ChapterActivityModel();
    private String activeLanguage;

    /**
     * Package-private, so only code in this package, such as ChapterActivity.initPresenter, builds
     * one.
     */
    ChapterActivityPresenter() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {
        // The view must be attached before calling a onLifecycleEvent
        if (isViewAttached()) {
            getView().refreshData();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {}

    @Override
    public void onPresenterDestroy() {
        super.onPresenterDestroy();
        Log.d(TAG, "Presenter destroyed");
    }

    @Override
    public ArrayList<AbstractFlexibleItem> getItemList() {
        return model.itemList;
    }

    @Override
    public void setItemList(ArrayList<AbstractFlexibleItem> itemList) {
        model.itemList = itemList;
    }

    @Override
    public String getActiveLanguage() {
        return activeLanguage;
    }

    @Override
    public void setActiveLanguage(String activeLanguage) {
        this.activeLanguage = activeLanguage;
    }
}
