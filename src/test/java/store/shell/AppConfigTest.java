package store.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.home.HomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import store.StoreTestSupport;

/**
 * The app config's forced upgrade: the app (version 4.6.0) shows the required-update dialog when
 * the config's minimum version is above its own, the optional one when only the latest is, and
 * none when it is up to date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class)
public class AppConfigTest extends ShellTestBase {

    /**
     * The server is shared by the tests, so the default versions are put back after each one. A
     * minimum below 4.6.0 and a latest equal to it show no dialog.
     */
    @After
    public void defaultVersions() {
        server.shell.setVersions("4.0.0", "4.6.0");
    }

    /** Serves the versions and waits until the app has the document with them. */
    private static void serveVersions(String minimum, String latest) {
        server.shell.setVersions(minimum, latest);
        // The config arrives asynchronously. Dialog checks are only meaningful once the app holds
        // the document with these exact versions.
        StoreTestSupport.refreshConfig();
        StoreTestSupport.idleUntil(() -> {
            JsonObject document = WelsavelSdk.getDefaultInstance().getGpConfigService().getConfigDocument();
            return document != null && document.getAsJsonObject("config").get("minimum_app_version").getAsString().equals(minimum)
                    && document.getAsJsonObject("config").get("latest_app_version").getAsString().equals(latest);
        });
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theRequiredUpdateShowsForAMinimumAboveTheAppsVersionOnly() {
        MainActivity store = startStore();
        StoreTestSupport.waitForScreen(store, HomeFragment.class);
        // The minimum is below the app's version and the latest equals it, so no dialog shows.
        serveVersions("4.0.0", "4.6.0");
        assertNull(ShadowDialog.getLatestDialog());
        serveVersions("4.5", "4.6.0.0");
        assertNull(ShadowDialog.getLatestDialog());

        // A minimum of 4.6.1 is above the app's 4.6.0, so the required dialog shows with no
        // decline button and cannot be cancelled.
        serveVersions("4.6.1", "4.7");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update Required", text(dialog, R.id.dialogTitle));
        assertEquals(View.GONE, dialog.findViewById(R.id.dialogNegative).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void aLatestVersionWithASuffixStillLetsAMinimumAboveTheAppRequireTheUpdate() {
        MainActivity store = startStore();
        StoreTestSupport.waitForScreen(store, HomeFragment.class);
        // The suffix on the latest version does not keep the minimum from requiring the update.
        serveVersions("4.7.0", "4.8-beta");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update Required", text(dialog, R.id.dialogTitle));
    }

    @Test
    public void theDialogsButtons() {
        MainActivity store = startStore();
        StoreTestSupport.waitForScreen(store, HomeFragment.class);

        // Required: the update button opens the config's link, and the dialog stays, back or not.
        serveVersions("99.0", "99.0");
        Dialog required = ShadowDialog.getLatestDialog();
        required.findViewById(R.id.dialogPositive).performClick();
        Intent upgrade = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, upgrade.getAction());
        assertEquals("https://store.example/app", upgrade.getDataString());
        // Back does not close the required dialog, so the test dismisses it itself before checking
        // the optional one.
        required.onBackPressed();
        assertTrue(required.isShowing());
        required.dismiss();

        // Optional (the latest above the app, the minimum below): it can be declined.
        serveVersions("4.0.0", "4.7.0");
        Dialog optional = ShadowDialog.getLatestDialog();
        assertEquals("Update Available", text(optional, R.id.dialogTitle));
        assertTrue(optional.isShowing());
        optional.findViewById(R.id.dialogNegative).performClick();
        assertFalse(optional.isShowing());
    }

    @Test
    public void aConfigThatCameWhileTheStoreWasAwayIsCheckedWhenItIsBack() {
        ActivityController<MainActivity> controller = returningStart();
        StoreTestSupport.waitForScreen(controller.get(), HomeFragment.class);
        // No dialog shows while the store is paused; the new config is checked only when the store
        // resumes.
        controller.pause();
        serveVersions("99.0", "99.0");
        assertNull(ShadowDialog.getLatestDialog());
        controller.resume();
        StoreTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Update Required", text(ShadowDialog.getLatestDialog(), R.id.dialogTitle));
    }
}
