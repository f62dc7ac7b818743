package org.bridedor.launchbox.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.preference.PreferenceManager;

import java.util.Locale;

/**
 * Applies the language saved under the preference "activeLanguage" ("en" when none is saved) to a
 * context's resources and to the default locale.
 */
public class LocaleManager {

    static final String LANGUAGE = "activeLanguage";

    private final SharedPreferences prefs;

    public LocaleManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns a context whose configuration carries the saved language.
     */
    public Context setLocale(Context context) {
        Locale locale = new Locale(prefs.getString(LANGUAGE, "en"));
        Locale.setDefault(locale);

        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
