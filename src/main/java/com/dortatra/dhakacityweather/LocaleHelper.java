package com.dortatra.dhakacityweather;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Gives a context the locale of the saved "language" preference: "B" (or unset, as on a first
 * start) is Bengali, any other value English.
 */
public class LocaleHelper {

    public static Context applyLocale(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("language", "B");
        Locale locale = language.equals("B") ? new Locale("bn", "BD") : Locale.ENGLISH;
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        conf.setLocale(locale);
        return context.createConfigurationContext(conf);
    }
}
