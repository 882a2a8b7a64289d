/*
 * Forwards Firebase Cloud Messaging events to Grow.Device: each received message after the base
 * class has handled it, and each new registration token.
 */
package com.mivario.shoecarnivalqa;

import ai.meldavex.Grow;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kotlin.jvm.internal.Intrinsics;

public final class BuildFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Intrinsics.checkNotNullParameter(remoteMessage, "p0");
        super.onMessageReceived(remoteMessage);
        Grow.Device.Companion.processFirebaseMessage(remoteMessage);
    }

    @Override
    public final void onNewToken(String str) {
        Intrinsics.checkNotNullParameter(str, "p0");
        super.onNewToken(str);
        Grow.Device.Companion.setFirebasePushToken(str);
    }
}
