/*
 * Pairs the home view, which the presenter can ask to start loading, with a presenter that holds
 * the background image URL and, for each of the four ad slots, an image URL (adUrl) and a link URL
 * (adLinkUrl).
 */
package org.bridedor.launchbox.home;

import org.bridedor.launchbox.base.BaseContract;

class HomeFragmentContract {
  interface View extends BaseContract.View {

    /**
     * Called by the presenter once it is created and a view is attached.
     */
    void loadData();
  }

  interface Presenter extends BaseContract.Presenter<View> {
    String getBackgroundUrl();

    void setBackgroundUrl(String backgroundUrl);

    String getAdUrlOne();

    void setAdUrlOne(String adUrlOne);

    String getAdLinkUrlOne();

    void setAdLinkUrlOne(String adLinkUrlOne);

    String getAdUrlTwo();

    void setAdUrlTwo(String adUrlTwo);

    String getAdLinkUrlTwo();

    void setAdLinkUrlTwo(String adLinkUrlTwo);

    String getAdUrlThree();

    void setAdUrlThree(String adUrlThree);

    String getAdLinkUrlThree();

    void setAdLinkUrlThree(String adLinkUrlThree);

    String getAdUrlFour();

    void setAdUrlFour(String adUrlFour);

    String getAdLinkUrlFour();

    void setAdLinkUrlFour(String adLinkUrlFour);
  }
}
