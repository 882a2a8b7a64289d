/*
 * Handles the SDK's broadcasts once components are injected, dispatching on the intent action.
 * Boot and reboot restore pending events, reschedule their alarms and schedule an upload. Session,
 * send and connectivity actions check the session or schedule or cancel uploads. Geofence
 * broadcasts are turned into enter or exit calls on sessionManager. A tapped notification is
 * routed through pushManager's session, tracking, message handler and campaign launcher, and a
 * local-notification action is handed straight to pushManager.
 */
package com.dorbevex.android.internal.listener;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.dorbevex.android.internal.ComponentsContainer;
import com.dorbevex.android.internal.SdkState;
import com.dorbevex.android.internal.events.PendingEventsManager;
import com.dorbevex.android.internal.push.DefaultMessageHandler;
import com.dorbevex.android.internal.push.PushManager;
import com.dorbevex.android.internal.service.CampaignLauncher;
import com.dorbevex.android.internal.service.EventUploader;
import com.dorbevex.android.internal.session.SessionManager;
import com.google.android.gms.internal.location.zzbh;
import com.inject.core.Injectable;
import com.sdk.android.internal.debug.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import support.util.SdkAccess;

public class FaSdkReceiver extends BroadcastReceiver implements Injectable {

    public final Logger logger = new Logger(FaSdkReceiver.class);
    /**
     * These four fields are null until inject runs; onReceive relies on SdkAccess.injectInto to
     * fill them before use.
     */
    public SessionManager sessionManager;
    public PendingEventsManager pendingEvents;
    public PushManager pushManager;
    public EventUploader eventUploader;

    public static Intent createActionIntent(Context context, String action) {
        Intent intent = new Intent(context, FaSdkReceiver.class);
        intent.setAction(action);
        return intent;
    }

    @Override
    public void inject(ComponentsContainer componentsContainer) {
        sessionManager = componentsContainer.sessionManager;
        pushManager = componentsContainer.pushManager;
        pendingEvents = componentsContainer.pendingEventsManager;
        eventUploader = componentsContainer.eventUploader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // When injection fails, the broadcast is only logged and no action is handled.
        if (SdkAccess.injectInto(this)) {
            String action = intent.getAction();
            if ("android.intent.action.REBOOT".equalsIgnoreCase(action) || "android.intent.action.BOOT_COMPLETED".equals(action)) {
                pendingEvents.restore();
                pendingEvents.rescheduleAlarms();
                eventUploader.scheduleUpload();
            } else if ("com.dorbevex.android.session".equalsIgnoreCase(action)) {
                sessionManager.checkSession();
            } else if ("com.dorbevex.android.send".equalsIgnoreCase(action)) {
                eventUploader.scheduleUpload();
            } else if ("android.net.conn.CONNECTIVITY_CHANGE".equalsIgnoreCase(action)) {
                // On API 24 and above this branch does nothing, so connectivity changes affect
                // uploads only on older platforms.
                if (Build.VERSION.SDK_INT < 24) {
                    String connectivityInfo = SdkAccess.getConnectivity(context);
                    logger.debug("Connectivity changed");
                    // A connectivity string of "none" cancels the pending upload; any other value
                    // schedules one.
                    if (connectivityInfo.equalsIgnoreCase("none")) {
                        eventUploader.cancelUpload();
                    } else {
                        eventUploader.scheduleUpload();
                    }
                }
            } else if ("com.dorbevex.android.geofencing".equalsIgnoreCase(action)) {

                // Both extras default to -1 when absent, so a missing error code counts as no
                // error.
                int errorCode = intent.getIntExtra("gms_error_code", -1);
                int transition = intent.getIntExtra("com.google.android.location.intent.extra.transition", -1);
                // 1: enter, 2: exit, 4: dwell
                if (transition != 1 && transition != 2 && transition != 4) {
                    // Any other transition value, including a missing one, becomes -1.
                    transition = -1;
                }
                // Each list element is cast to a byte array and turned into a fence with zzbh.zza;
                // the list stays null when the extra is absent.
                ArrayList requestsFences = (ArrayList) intent.getSerializableExtra("com.google.android.location.intent.extra.geofence_list");
                List<zzbh> geofences = null;
                if (requestsFences != null) {
                    geofences = new ArrayList<>(requestsFences.size());
                    for (Object r : requestsFences) {
                        geofences.add(zzbh.zza((byte[]) r));
                    }
                }
                Location location = intent.getParcelableExtra("com.google.android.location.intent.extra.triggering_location");
                // Only enter (1) and exit (2) are acted on when there is no error. For example, a
                // dwell transition of 4 survives the check above but is ignored here, and so is an
                // enter with error code 1000.
                if (errorCode != -1 || transition != 1 && transition != 2) {
// error while requesting geofencing or not an enter/exit event
                } else {
// get the ids of each geofence that was triggered
                    for (zzbh fence : geofences) {
                        if (transition == 2) {
                            sessionManager.onGeofenceExit(fence.getRequestId());
                        } else {
                            sessionManager.onGeofenceEnter(fence.getRequestId());
                        }
                    }
                }

            } else if ("com.dorbevex.android.notification.content".equalsIgnoreCase(action)) {
                // Handles a tapped notification or notification action, working through the fields
                // of pushManager.
                PushManager processAction = pushManager;
// start a new session if none is running
                SessionManager session = processAction.sessionManager;
                // A session is started and announced only when none has started and none is
                // current.
                if (!session.started && session.currentSession == null) {
                    session.checkSession();
                    session.logger.debug("Starting a new session");
                    session.startSession();
                    session.notifySessionStart(session.sessionAttributes);
                }
                // The app is marked as in the foreground before the open is tracked and handled.
                processAction.lifecycleTracker.setInBackground(false);
                Bundle b = intent.getExtras();
                Map<String, String> notificationContent = new HashMap<>();
                String deepLink = intent.getStringExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_DL_URL");
                String campaignId = null;
                String actionIdentifier = null;
                int nid = -1;
                boolean isLocal = false;
                if (b != null) {
                    // Known keys fill the notification id, campaign id, local flag and action
                    // identifier. Every other key, including the deep link URL, is copied into the
                    // content map as a string.
                    for (String key : b.keySet()) {
                        if ("com.dorbevex.internal.EXTRA_NOTIFICATION_ID".equals(key)) {
                            nid = intent.getIntExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_ID", -1);
                        } else if ("com.dorbevex.internal.CAMPAIGN_ID".equals(key)) {
                            campaignId = b.getString("com.dorbevex.internal.CAMPAIGN_ID");
                            PushManager.logger.debug("Campaign to launch : " + campaignId);
                        } else if ("com.dorbevex.internal.IS_LOCAL_NOTIFICATION".equals(key)) {
                            isLocal = b.getBoolean("com.dorbevex.internal.IS_LOCAL_NOTIFICATION");
                        } else if ("action_identifier".equals(key)) {
                            actionIdentifier = b.getString("action_identifier", null);
                        } else {
                            notificationContent.put(key, b.getString(key));
                        }
                    }
                }
                // A null or blank deep link is removed from the map, so handlers get only the
                // remaining custom keys.
                if (deepLink == null || deepLink.trim().length() == 0) {
                    notificationContent.remove("com.dorbevex.internal.EXTRA_NOTIFICATION_DL_URL");
                }

                NotificationManager nm = (NotificationManager) processAction.context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (null != nm) {
                    // The notification is cancelled with the campaign id as its tag and nid as its
                    // id, which is -1 when the extra was absent.
                    nm.cancel(campaignId, nid);
                }
                String msgID = intent.getStringExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_LOCAL_ID");
                // Drops the stored local notification record keyed by the local id extra.
                processAction.localNotificationStore.remove(msgID);
                // A plain tap is tracked as an open, and a tap on an action button as that action.
                // In both cases a blank deep link falls back to handleNotificationOpened.
                if (actionIdentifier == null) {
                    processAction.sessionManager.trackNotificationOpened(campaignId);
                    if (deepLink == null || deepLink.trim().length() == 0) {
                        ((DefaultMessageHandler) processAction.messageHandler).handleNotificationOpened(processAction.context, notificationContent);
                    } else {
                        ((DefaultMessageHandler) processAction.messageHandler).handleDeepLink(processAction.context, deepLink, notificationContent);
                    }
                } else {
                    processAction.sessionManager.trackNotificationAction(campaignId, actionIdentifier);
                    if (deepLink == null || deepLink.trim().length() == 0) {
                        ((DefaultMessageHandler) processAction.messageHandler).handleNotificationOpened(processAction.context, notificationContent);
                    } else {
                        ((DefaultMessageHandler) processAction.messageHandler).handleActionDeepLink(processAction.context, deepLink, notificationContent, actionIdentifier);
                    }
                }
                // Only remote notifications launch their campaign, and only when auto-launch is
                // on, campaign display is not paused and nothing is already displaying.
                if (!isLocal) {
                    PushManager.logger.debug("PushManager ProcessNotificationContentActon ---");
                    CampaignLauncher launcher = processAction.campaignLauncher;
                    if (launcher.configuration.autoLaunchEnabled && !SdkState.isCampaignDisplayPaused() && !launcher.displaying.get()) {
                        launcher.launchCampaign(campaignId);
                    }
                }

            } else if ("com.dorbevex.android.notification.locale".equalsIgnoreCase(action)) {
                // Local notification broadcasts are passed whole to pushManager.
                pushManager.processLocalNotification(intent);
            }
        } else {
            Log.d(FaSdkReceiver.class.getName(), "FollowAnalytics SDK not initialized...");
        }
    }
}
