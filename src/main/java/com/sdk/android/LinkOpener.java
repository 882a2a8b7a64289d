package com.sdk.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links from campaigns for a result (request 100), so the campaign knows when the user is
 * back. Each returns false when no app can open the link.
 */
public class LinkOpener {

    public static boolean openUrl(Activity activity, String url) {
        // Uri.parse does not validate, so a link no app can open shows up as false.
        return open(activity, Uri.parse(url));
    }

    public static boolean openStorePage(Activity activity) {
        // The market scheme opens the store page for this app's own package.
        return open(activity, Uri.parse("market://details?id=" + activity.getPackageName()));
    }

    private static boolean open(Activity activity, Uri uri) {
        try {
            // Request code 100 tells this result apart in onActivityResult.
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), 100);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
