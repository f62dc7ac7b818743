/*
 * Keeps the follow-up list in a FollowUpFragmentModel and asks an attached view to redraw when the
 * lifecycle reaches ON_CREATE. setSeries stores the caller's list reference and getSeries returns
 * that same reference, so both sides see the same list object. Destruction is only logged.
 */
package org.bridedor.launchbox.follow;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

import org.bridedor.launchbox.base.BasePresenter;

public class FollowUpFragmentPresenter extends BasePresenter<FollowUpFragmentContract.View>
    implements FollowUpFragmentContract.Presenter {

  private static final String TAG = "FollowFragmentPresenter";
  FollowUpFragmentModel model = new FollowUpFragmentModel();

  FollowUpFragmentPresenter() {
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE) protected void onCreate() {
    // getView is used only when a view is attached, so a presenter without a view skips the
    // redraw.
    if (isViewAttached()) {
      getView().refreshData();
    }
  }

  @Override public void onPresenterDestroy() {
    super.onPresenterDestroy();
    Log.d(TAG, "Presenter destroyed");
  }

  @Override public void setSeries(ArrayList<AbstractFlexibleItem> series) {
    model.series = series;
  }

  @Override public ArrayList<AbstractFlexibleItem> getSeries() {
    return model.series;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY) protected void onDestroy() {
  }
}
