package com.dorbevex.android.internal.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorbevex.android.internal.service.CampaignLauncher;

import java.util.Map;

/**
 * Opens the app for a tapped notification: its launcher screen, or the notification's deep link,
 * with the notification's content as extras.
 */
public class DefaultMessageHandler {

    public void handleNotificationOpened(Context context, Map<String, String> content) {
        // Null when the app has no launcher activity; then nothing opens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            open(context, intent, content);
        }
    }

    public void handleDeepLink(Context context, String url, Map<String, String> content) {
        // Uri.parse never rejects the text. If no activity of this app answers the intent,
        // startActivity throws ActivityNotFoundException.
        open(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), content);
    }

    public void handleActionDeepLink(Context context, String url, Map<String, String> content, String actionIdentifier) {
        open(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra("action_identifier", actionIdentifier), content);
    }

    private void open(Context context, Intent intent, Map<String, String> content) {
        // Keys become extras as they are, so a content key named action_identifier overwrites the
        // one set before.
        for (Map.Entry<String, String> entry : content.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        CampaignLauncher.addLaunchFlags(context, intent);
        context.startActivity(intent);
    }
}
