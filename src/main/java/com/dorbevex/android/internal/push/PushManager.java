package com.dorbevex.android.internal.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.dorbevex.android.internal.service.CampaignLauncher;
import com.dorbevex.android.internal.session.SessionManager;
import com.sdk.android.internal.debug.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Notifications of the SDK: shows local notifications and holds what a tap on one needs.
 */
public class PushManager {
    public static final Logger logger = new Logger(PushManager.class);
    public final Context context;
    public final SessionManager sessionManager;
    /**
     * The same object as sessionManager, under a second name.
     */
    public final SessionManager lifecycleTracker;
    public final CampaignLauncher campaignLauncher;
    public final DefaultMessageHandler messageHandler = new DefaultMessageHandler();
    /** Local ids of the local notifications shown and not yet opened. */
    public final Set<String> localNotificationStore = Collections.synchronizedSet(new HashSet<>());

    public PushManager(Context context, SessionManager sessionManager, CampaignLauncher campaignLauncher) {
        this.context = context;
        this.sessionManager = sessionManager;
        this.lifecycleTracker = sessionManager;
        this.campaignLauncher = campaignLauncher;
    }

    /**
     * Shows a local notification whose time has come (extras "title" and "message"). Its tap comes
     * back to FaSdkReceiver with the same extras, marked local, under the campaign id as tag.
     */
    public void processLocalNotification(Intent intent) {
        String localId = intent.getStringExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_LOCAL_ID");
        // The local id's hashCode is both the notification id and the request code. With no local
        // id it is 0, so such notifications replace each other; so do two ids with equal hashes.
        int notificationId = localId == null ? 0 : localId.hashCode();
        Intent content = FaSdkReceiver.createActionIntent(context, "com.dorbevex.android.notification.content");
        // Every extra of the incoming intent goes along to the tap, title and message included.
        content.putExtras(intent);
        content.putExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_ID", notificationId);
        content.putExtra("com.dorbevex.internal.IS_LOCAL_NOTIFICATION", true);
        // FLAG_UPDATE_CURRENT lets a later notification with the same id replace the pending tap's
        // extras. FLAG_IMMUTABLE is required from API 31.
        PendingIntent tap = PendingIntent.getBroadcast(context, notificationId, content, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26. Creating one that exists again changes no more than its name
        // and description.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("com.dorbevex", "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Tag and id together identify the notification: the same campaign id and local id replace
        // the one shown. A null tag is allowed.
        nm.notify(intent.getStringExtra("com.dorbevex.internal.CAMPAIGN_ID"), notificationId, new NotificationCompat.Builder(context, "com.dorbevex")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("message"))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
        logger.debug("Local notification shown : " + localId);
        // Recorded after it is shown; a null local id is stored as well.
        localNotificationStore.add(localId);
    }
}
