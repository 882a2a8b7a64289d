package com.dorbevex.android.internal.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dorbevex.android.internal.SdkTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaSDKValidatorActivityTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    private static List<String> validationLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkValidator")) {
            // The W or D prefix records the log level, so a warning cannot pass as a successful
            // check.
            lines.add((item.type == Log.WARN ? "W " : "D ") + item.msg);
        }
        return lines;
    }

    @Test
    public void validationRunsOnceAndFindsTheSdkSetUp() {
        // granted at install on a device, as a normal permission the manifest asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dorbevex://validate"));
        assertEquals(FaSDKValidatorActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        Robolectric.buildActivity(FaSDKValidatorActivity.class, link).create();
        List<String> log = validationLog();
        // Eight checks, each logging one line at debug level.
        assertEquals(8, log.size());
        for (String line : log) {
            // The line itself is the failure message, so the check that failed is named.
            assertEquals(line, true, line.startsWith("D validation ok: "));
        }
        // A second screen adds no lines, because validation runs only once.
        Robolectric.buildActivity(FaSDKValidatorActivity.class, link).create();
        assertEquals(log, validationLog());
    }
}
