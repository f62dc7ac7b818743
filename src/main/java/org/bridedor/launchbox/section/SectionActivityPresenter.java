/*
 * Presenter for the section screen. It keeps the active content language, which is "en" until the
 * activity sets it from preferences. When the observed lifecycle reaches ON_CREATE, it asks an
 * attached view to refresh its list. It logs when the presenter is destroyed.
 */
package org.bridedor.launchbox.section;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import org.bridedor.launchbox.base.BasePresenter;

public class SectionActivityPresenter extends BasePresenter<SectionActivityContract.View> implements SectionActivityContract.Presenter {

    private static final String TAG = "SectionActivityPresenter";
    private SectionActivityModel model;
    private String activeLanguage;

    SectionActivityPresenter() {
        model = new SectionActivityModel();
        // Default active language
        activeLanguage = "en";
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {
        // The attachment check skips the refresh when no view is attached.
        if (isViewAttached()) getView().refreshData();

    }

    @Override
    public String getActiveLanguage() {
        return activeLanguage;
    }

    @Override
    public void setActiveLanguage(String language) {
        activeLanguage = language;
    }

    @Override
    public void onPresenterDestroy() {
        super.onPresenterDestroy();
        Log.d(TAG, "Presenter destroyed");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
    }
}
