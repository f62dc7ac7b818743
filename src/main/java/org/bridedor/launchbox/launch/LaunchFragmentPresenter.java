/*
 * Keeps the launch list for LaunchFragment in a LaunchFragmentModel and, on the lifecycle's
 * ON_CREATE event, asks an attached view to rebind its rows. The fragment writes the list through
 * setSeries and reads it back through getSeries.
 */
package org.bridedor.launchbox.launch;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

import org.bridedor.launchbox.base.BasePresenter;

public class LaunchFragmentPresenter extends BasePresenter<LaunchFragmentContract.View>
        implements LaunchFragmentContract.Presenter {

    private final static String TAG = "LaunchFragmentPresenter";

    LaunchFragmentModel model = new LaunchFragmentModel();

    LaunchFragmentPresenter() {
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
    public int getModelRowsCount() {
        return model.series.size();
    }

    @Override
    public void setSeries(ArrayList<AbstractFlexibleItem> series) {
        // Stores the caller's list itself, so later changes the caller makes to that list show up
        // in getSeries and getModelRowsCount.
        model.series = series;
    }

    @Override
    public ArrayList<AbstractFlexibleItem> getSeries() {
        return model.series;
    }
}
