package org.bridedor.launchbox;

import com.facebook.soloader.SoLoader;

/**
 * The host's part: Robolectric has no native libraries for Fresco, so SoLoader is put in test
 * mode before App starts it.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
