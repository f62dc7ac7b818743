/*
 * Sets up process-wide services and the app locale: Firebase offline persistence and Fresco in
 * onCreate, and a static LocaleManager whose locale wraps the base context and is reapplied after
 * each configuration change.
 */
package org.bridedor.launchbox;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.database.FirebaseDatabase;

import org.bridedor.launchbox.utils.LocaleManager;

public class App extends MultiDexApplication {

    public static LocaleManager localeManager;
    private final String TAG = "App";

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase requires this call before any other use of the database instance, so it runs
        // first in the process.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        Fresco.initialize(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        localeManager = new LocaleManager(base);
        super.attachBaseContext(localeManager.setLocale(base));
        Log.d(TAG, "attachBaseContext");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        localeManager.setLocale(this);
        Log.d(TAG, "onConfigurationChanged: " + newConfig.locale.getLanguage());
    }
}
