/*
 * Holds the home screen's background URL and the image and link URLs of the four ad slots as plain
 * string fields. The fragment's database listeners set them and its image and click code reads
 * them back. Every field starts as an empty string, and the fragment treats that as "no link".
 * Once created, the presenter asks an attached view to load its data; its other lifecycle hooks
 * only log or do nothing.
 */
package org.bridedor.launchbox.home;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import org.bridedor.launchbox.base.BasePresenter;

public class HomeFragmentPresenter extends BasePresenter<HomeFragmentContract.View>
    implements HomeFragmentContract.Presenter {
  private static final String TAG = "HomeFragmentPresenter";

  /**
   * The empty-string defaults let the fragment call equals and isEmpty on the links before any
   * data arrives, so a tap before the first update does nothing.
   */
  private String backgroundUrl = "";
  private String adUrlOne = "";
  private String adUrlTwo = "";
  private String adUrlThree = "";
  private String adUrlFour = "";
  private String adLinkUrlOne = "";
  private String adLinkUrlTwo = "";
  private String adLinkUrlThree = "";
  private String adLinkUrlFour = "";

  HomeFragmentPresenter() {
  }

  public String getBackgroundUrl() {
    return backgroundUrl;
  }

  public void setBackgroundUrl(final String backgroundUrl) {
    this.backgroundUrl = backgroundUrl;
  }

  public String getAdUrlOne() {
    return adUrlOne;
  }

  /**
   * Stores the value as given, without any check.
   */
  public void setAdUrlOne(String adUrlOne) {
    this.adUrlOne = adUrlOne;
  }

  public String getAdLinkUrlOne() {
    return adLinkUrlOne;
  }

  public void setAdLinkUrlOne(String adLinkUrlOne) {
    this.adLinkUrlOne = adLinkUrlOne;
  }

  public String getAdUrlTwo() {
    return adUrlTwo;
  }

  public void setAdUrlTwo(String adUrlTwo) {
    this.adUrlTwo = adUrlTwo;
  }

  public String getAdLinkUrlTwo() {
    return adLinkUrlTwo;
  }

  public void setAdLinkUrlTwo(String adLinkUrlTwo) {
    this.adLinkUrlTwo = adLinkUrlTwo;
  }

  public String getAdUrlThree() {
    return adUrlThree;
  }

  public void setAdUrlThree(String adUrlThree) {
    this.adUrlThree = adUrlThree;
  }

  public String getAdLinkUrlThree() {
    return adLinkUrlThree;
  }

  public void setAdLinkUrlThree(String adLinkUrlThree) {
    this.adLinkUrlThree = adLinkUrlThree;
  }

  public String getAdUrlFour() {
    return adUrlFour;
  }

  public void setAdUrlFour(String adUrlFour) {
    this.adUrlFour = adUrlFour;
  }

  public String getAdLinkUrlFour() {
    return adLinkUrlFour;
  }

  public void setAdLinkUrlFour(String adLinkUrlFour) {
    this.adLinkUrlFour = adLinkUrlFour;
  }

  /**
   * Starts the database listeners when a view is already attached; the fragment's own check in
   * onViewCreated keeps them from being registered twice for one view.
   */
  @Override public void onPresenterCreated() {
    super.onPresenterCreated();
    if (isViewAttached()) {
      getView().loadData();
    }
  }

  /**
   * Runs on ON_CREATE but does nothing; loading starts from onPresenterCreated instead.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE) protected void onCreate() {
  }

  @Override public void onPresenterDestroy() {
    super.onPresenterDestroy();
    Log.d(TAG, "Presenter destroyed");
  }

  /**
   * Runs on ON_DESTROY but does nothing.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY) protected void onDestroy() {
  }
}
