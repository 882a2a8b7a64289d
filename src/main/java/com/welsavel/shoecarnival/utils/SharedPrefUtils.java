package com.welsavel.shoecarnival.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsavel.shoecarnival.ClientApp;

/**
 * Plain values kept in the store's own preferences file, under the application's context (so no
 * caller needs a context).
 */
public final class SharedPrefUtils {

    /**
     * Values live in this file; a new name starts from an empty store and leaves values under the
     * old name unread.
     */
    static final String PREFS_NAME = "welsavel_store_prefs";

    private SharedPrefUtils() {
    }

    private static SharedPreferences getPreferences() {
        return ClientApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void storeString(String key, String value) {
        // A null value removes the key, so a later read gets its default again.
        getPreferences().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static void storeLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }
}
