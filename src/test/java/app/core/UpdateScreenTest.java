package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivario.shoecarnivalqa.MainActivity;
import com.welsavel.shoecarnival.R;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.update.UpdateFileServer;
import testsupport.ProgramStart;

/**
 * Before the config loads, the program reads its update file: a mandatory update keeps the update
 * screen up, an optional one can be skipped, and without one the tabs come at once.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private UpdateFileServer server;

    @Before
    public void startServer() throws IOException {
        server = new UpdateFileServer(folder.getRoot().toPath());
        // Points the program at the local server. The property is cleared after each test so no
        // other test inherits it.
        System.setProperty("update.base.url", server.baseUrl());
        // Pins the installed version name at 4.6.0, the version each test's minimum is compared
        // with.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.welsavel.shoecarnival").versionName = "4.6.0";
    }

    @After
    public void stopServer() {
        System.clearProperty("update.base.url");
        server.close();
    }

    private void serve(String minVersion, boolean mandatory) throws IOException {
        // The file is served as validate.json under the package name's directory. Its cta_url is
        // where the update button leads.
        Path file = folder.getRoot().toPath().resolve("com.welsavel.shoecarnival/validate.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"update\": {\"min_app_version\": \"" + minVersion + "\", \"mandatory\": " + mandatory
                + ", \"cta_url\": \"https://store.example/app\"}}");
    }

    private static MainActivity launchUntilUpdateScreen() {
        MainActivity activity = ProgramStart.launch().get();
        // The update screen is up once its button exists, and the progress view must be hidden by
        // then.
        ProgramStart.idleUntil(() -> activity.findViewById(R.id.update_button) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_container).getVisibility());
        return activity;
    }

    @Test
    public void mandatoryUpdateLeadsOnlyToTheStore() throws Exception {
        // 4.12.0 is above 4.6.0 only if the parts compare as numbers. As text, "12" sorts before
        // "6".
        serve("4.12.0", true);
        MainActivity activity = launchUntilUpdateScreen();
        // A mandatory update offers no skip button.
        assertEquals(View.GONE, activity.findViewById(R.id.skip_update_button).getVisibility());

        // With no app to open the store, the screen stays and says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.update_button).performClick();
        ProgramStart.idleUntil(() -> hasText(activity.getWindow().getDecorView(), activity.getString(R.string.build_sdk_app_update_failed_to_open)));
        // A failure to open the store does not finish the activity.
        assertFalse(activity.isFinishing());

        // Once the store intent resolves, the click starts a view intent on cta_url and finishes
        // the activity, and no tabs are ever built.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        activity.findViewById(R.id.update_button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://store.example/app"), store.getData());
        assertTrue(activity.isFinishing());
        assertTrue(activity.getController().tabs.isEmpty());
    }

    @Test
    public void optionalUpdateCanBeSkippedToTheTabs() throws Exception {
        serve("4.6.1", false);
        MainActivity activity = launchUntilUpdateScreen();
        // The tabs wait behind the update screen until it is skipped.
        assertTrue(activity.getController().tabs.isEmpty());
        activity.findViewById(R.id.skip_update_button).performClick();
        // Skipping removes the update screen at once, and the tabs follow after the looper runs.
        assertNull(activity.findViewById(R.id.update_button));
        ProgramStart.idleUntil(() -> !activity.getController().tabs.isEmpty());
    }

    @Test
    public void noUpdateScreenForAVersionPastTheMinimum() throws Exception {
        // 4.2.9 is below 4.6.0, so no update screen appears even though the update is mandatory.
        serve("4.2.9", true);
        MainActivity activity = ProgramStart.start().get();
        assertNull(activity.findViewById(R.id.update_button));
    }

    @Test
    public void noUpdateScreenForTheMinimumVersionItself() throws Exception {
        // The minimum is inclusive: an installed 4.6.0 meets a 4.6.0 minimum.
        serve("4.6.0", true);
        MainActivity activity = ProgramStart.start().get();
        assertNull(activity.findViewById(R.id.update_button));
    }

    /**
     * Searches the view tree depth-first for a TextView whose text is exactly the given text.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
