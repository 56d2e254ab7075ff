package com.cytelix.jaguza.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Applies the language saved in Preferences to the activity's resources. Call it before
 * setContentView so the layout and later getString calls use that language.
 */
public class LanguageUtil {

    public static void configureAppLanguage(Activity activity, Preferences prefs) {
        String lang = prefs.getLanguage();
        Locale locale = new Locale(lang);
        Resources res = activity.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }
}
