package com.dorbevex.android.internal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbevex.android.internal.SdkTestSupport;
import com.sdk.android.internal.DeviceInfo;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdActivityTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    /** Opens the screen from its link, as the manifest routes it. */
    private static DeviceIdActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving through the package manager means a manifest change that stops routing this
        // link fails here.
        assertEquals(DeviceIdActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(DeviceIdActivity.class, intent).setup().get();
    }

    private static TextView withText(View view, String text) {
        // Matches on contains and returns the first hit in depth-first order, so the searched text
        // must be unique on screen.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks register and waits, up to five seconds, for the answer on screen. */
    private static String register(DeviceIdActivity activity) throws InterruptedException {
        withText(activity.getWindow().getDecorView(), "Register my device Id").performClick();
        // 100 polls of 50 ms make the five seconds. Each poll idles the main looper so the answer
        // posted there can reach statusText.
        for (int i = 0; i < 100 && activity.statusText.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity.statusText.getText().toString();
    }

    @Test
    public void deviceIdIsShownCopiedAndRegistered() throws Exception {
        // The part before '@' is the token the device is registered under; the server stores it
        // under "tok42".
        DeviceIdActivity activity = open("dorbevex://tok42@device");
        String deviceId = DeviceInfo.getDeviceId();
        assertNotNull(withText(activity.getWindow().getDecorView(), deviceId));

        withText(activity.getWindow().getDecorView(), "Copy in clipboard").performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(deviceId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The model name follows a blank line and a space, exactly as the screen writes it.
        assertEquals("Your device is successfully registered under the name: \n\n " + Build.MODEL, register(activity));
        assertEquals(deviceId, sdk.server.devices.get("tok42").getString("id"));
    }

    @Test
    public void linkWithoutTokenRegistersNothing() throws Exception {
        // Without a token nothing is registered: only a toast appears and the server stays empty.
        DeviceIdActivity activity = open("dorbevex://device");
        withText(activity.getWindow().getDecorView(), "Register my device Id").performClick();
        assertEquals("Unknown error occurred", ShadowToast.getTextOfLatestToast());
        assertTrue(sdk.server.devices.isEmpty());
    }

    @Test
    public void refusalOfAnUsedLinkShowsTheServerMessageAloneInRed() throws Exception {
        // The token already belongs to another id, so the server refuses the registration.
        sdk.server.devices.put("tok42", new JSONObject().put("id", "another-device"));
        DeviceIdActivity activity = open("dorbevex://tok42@device");
        // Only the server's message is shown, with no success prefix.
        assertEquals("This link has already registered another device.", register(activity));
        assertEquals(Color.RED, activity.statusText.getCurrentTextColor());
    }
}
