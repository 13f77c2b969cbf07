/*
 * Keeps app-wide values in the private APP_PREF shared-preferences file: a favorites version
 * number and a first-open flag.
 */
package com.zy.hospital.patient.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App cache
 */
public class AppCache {

    private static final String APP_PREF = "APP_PREF";
    private static final String FAVORITE_VERSION = "FAVORITE_VERSION";
    private static final String FIRST_OPEN = "FIRST_OPEN";

    public static void setFavoriteVersion(Context context, int version) {
        context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE).edit().putInt(FAVORITE_VERSION, version).apply();
    }

    /**
     * Defaults to true while the flag was never written, so a fresh install reads as a first open
     * until false is stored.
     */
    public static boolean isFirstOpen(Context context) {
        return context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE).getBoolean(FIRST_OPEN, true);
    }

    public static void setFirstOpenToAppPreferences(Context context, boolean isFirstOpen) {
        SharedPreferences preferences = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(FIRST_OPEN, isFirstOpen);
        // apply writes to disk asynchronously, but later reads in this process already see the new
        // value.
        editor.apply();
    }
}
