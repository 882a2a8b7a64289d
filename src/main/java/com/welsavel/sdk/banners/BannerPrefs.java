package com.welsavel.sdk.banners;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The banner store's saved state: the authority of the app's banner provider, when banners were
 * last downloaded, the state of the last download ("first_run", "downloading", "complete",
 * "failed") and whether a new download is needed.
 */
public class BannerPrefs {

    public static final String STATE_FIRST_RUN = "first_run";
    public static final String STATE_DOWNLOADING = "downloading";
    public static final String STATE_COMPLETE = "complete";
    public static final String STATE_FAILED = "failed";

    private static final String PREFS_NAME = "com.welsavel.sdk.banners";
    private static final String KEY_AUTHORITY = "authority";
    private static final String KEY_LAST_DOWNLOAD_TIME = "last_download_time";
    private static final String KEY_DOWNLOAD_STATE = "download_state";
    private static final String KEY_NEEDS_DOWNLOAD = "needs_download";

    private final SharedPreferences prefs;

    public BannerPrefs(Context context) {
        // The file is private to the app and shared by every BannerPrefs on the same Context, so
        // all instances see the same values.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getAuthority() {
        return prefs.getString(KEY_AUTHORITY, null);
    }

    public void setAuthority(String authority) {
        prefs.edit().putString(KEY_AUTHORITY, authority).apply();
    }

    /** The time of the last completed download in milliseconds, or -1 when there was none. */
    public long getLastDownloadTime() {
        // needsDownload() checks for any value below zero, so -1 must stay negative.
        return prefs.getLong(KEY_LAST_DOWNLOAD_TIME, -1L);
    }

    public void setLastDownloadTime(long time) {
        prefs.edit().putLong(KEY_LAST_DOWNLOAD_TIME, time).apply();
    }

    public String getDownloadState() {
        // Reads "first_run" until the first fetch sets a state.
        return prefs.getString(KEY_DOWNLOAD_STATE, STATE_FIRST_RUN);
    }

    public void setDownloadState(String state) {
        prefs.edit().putString(KEY_DOWNLOAD_STATE, state).apply();
    }

    public boolean needsDownload() {
        // Defaults to true, so an app that has never stored banners downloads them the first time
        // it checks.
        return prefs.getBoolean(KEY_NEEDS_DOWNLOAD, true);
    }

    public void setNeedsDownload(boolean needsDownload) {
        // apply() updates the in-memory values at once and writes to disk later, so reads in this
        // process see the new value straight away.
        prefs.edit().putBoolean(KEY_NEEDS_DOWNLOAD, needsDownload).apply();
    }
}
