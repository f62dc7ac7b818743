/*
 * Keeps the question screen's item list, in a QuestionActivityModel, together with the content
 * language. On the lifecycle's ON_CREATE event, it asks an attached view to rebind its rows; the
 * other lifecycle hooks only log or do nothing.
 */
package org.bridedor.launchbox.question;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

import org.bridedor.launchbox.base.BasePresenter;

public class QuestionActivityPresenter extends BasePresenter<QuestionActivityContract.View>
        implements QuestionActivityContract.Presenter {

    private final static String TAG = "QuestionActivityPresenter";

    QuestionActivityModel model = new QuestionActivityModel();
    private String activeLanguage;

    QuestionActivityPresenter() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {
        if (this.isViewAttached()) {
            this.getView().refreshData();
        }
    }

    @Override
    public void onPresenterDestroy() {
        super.onPresenterDestroy();
        Log.d(TAG, "Presenter destroyed");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
    }

    @Override
    public ArrayList<AbstractFlexibleItem> getItemList() {
        // Returns the live list, so the activity's add and clear calls change the presenter's
        // state directly.
        return model.itemList;
    }

    @Override
    public void setItemList(ArrayList<AbstractFlexibleItem> itemList) {
        // Replaces the list itself rather than its contents, so callers still holding the old list
        // no longer see this presenter's later changes.
        this.model.itemList = itemList;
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
