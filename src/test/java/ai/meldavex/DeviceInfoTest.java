package ai.meldavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.meldavex.device.RequestNotificationAuthorizationActivity;
import ai.meldavex.inapp.DeviceJavascriptInterface;
import ai.meldavex.inapp.PrivacyJavascriptInterface;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest extends GrowTestSupport {
    @Test
    public void consentUserAndNotificationPermissionReachTheServer() throws Exception {
        startProgram();
        MainManager manager = GrowKt.getMainManager();
        Grow.Device.Companion.setUserId("u1");
        // Once the user id is set, a deviceInfo upload must carry it.
        assertEquals("u1", awaitBody("/api/deviceInfo", "u1").getString("userId"));

        // The in-app web content's bridges: tracking, analytics and the notification permission.
        new PrivacyJavascriptInterface(manager.getEventManager(), manager.getDeviceInfoManager()).setTrackingAllowed(false);
        DeviceJavascriptInterface device = new DeviceJavascriptInterface(manager.getDeviceInfoManager(), manager.getLogger());
        device.setAnalyticsEnabled(false);
        // Waits for the upload that reports analytics off; that same body must show tracking
        // withdrawn and no user id.
        JSONObject withdrawn = awaitBody("/api/deviceInfo", "\"analyticsEnabled\":0");
        assertEquals(0, withdrawn.getInt("trackingAllowed"));
        assertFalse(withdrawn.has("userId"));
        assertFalse(device.getAnalyticsEnabled());

        device.requestNotificationAuthorization();
        // The bridge asks by starting RequestNotificationAuthorizationActivity, and the test
        // builds that activity from the recorded intent.
        Intent request = shadowOf(context).getNextStartedActivity();
        RequestNotificationAuthorizationActivity activity = Robolectric.buildActivity(RequestNotificationAuthorizationActivity.class, request).setup().get();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A granted answer must finish the activity and record that the permission was requested.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.POST_NOTIFICATIONS}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
        await(() -> manager.getDeviceInfoManager().getDefaultsManager().getPostNotificationsPermissionHasAlreadyBeenRequested());
    }
}
