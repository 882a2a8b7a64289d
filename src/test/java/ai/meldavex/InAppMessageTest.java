package ai.meldavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.meldavex.inapp.GrowJavascriptInterface;
import ai.meldavex.inapp.InAppActivity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class InAppMessageTest extends GrowTestSupport {
    /**
     * A one-entry zip built in memory, served as the campaign's download.
     */
    static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /**
     * Searches depth-first; the first web view found wins, and null means none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @BeforeClass
    public static void serveCampaigns() throws Exception {
        String pending = "{\"start\": 0, \"end\": 4102444800000, \"id\": \"c2\", \"type\": 1, \"contents\": {}}";
        // c4 starts later than c2, so c2 is the message shown at start; the second test forces c4.
        String later = "{\"start\": 4102444000000, \"end\": 4102444800000, \"id\": \"c4\", \"type\": 1, \"contents\": {}}";
        server.setCampaigns("[" + pending + ", " + later + "]");
        server.putFile("/api/campaign/c2", zip("index.html", "<html><body>Hello</body></html>"));
        server.putFile("/api/campaign/c4", zip("index.html", "<html><body>Landing</body></html>"));
    }

    /** The program comes to the foreground; the message it then shows is opened. */
    private InAppActivity showPendingMessage() throws InterruptedException {
        startProgram();
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent found by the last poll.
        await(() -> (started[0] = nextStarted()) != null);
        return Robolectric.buildActivity(InAppActivity.class, started[0]).setup().get();
    }

    /** The next activity the program started that is the SDK's in-app screen. */
    private Intent nextStarted() {
        Intent intent;
        // Consumes the started intents and skips other activities, so a later call sees only newer
        // starts.
        while ((intent = shadowOf(context).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && InAppActivity.class.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    @Test
    public void pendingMessageIsDownloadedShownInAWebViewCardAndClosed() throws Exception {
        InAppActivity activity = showPendingMessage();

        ShadowWebView webView = shadowOf(findWebView(activity.getWindow().getDecorView()));
        // The message is unpacked here, and closing it must delete this directory.
        File directory = new File(context.getExternalCacheDir(), "grow_inapps/c2");
        assertEquals("file://" + new File(directory, "index.html").getAbsolutePath(), webView.getLastLoadedUrl());
        // The font may appear only after the page has loaded, so it is awaited rather than
        // asserted.
        await(() -> new File(directory, "assets/fonts/Helvetica.ttf").exists());
        assertNotNull(webView.getJavascriptInterface("Device"));
        assertNotNull(webView.getJavascriptInterface("Privacy"));
        JSONObject displayed = first(awaitBody("/api/campaignEvents", "Displayed"), "events");
        assertEquals("c2", displayed.getString("key"));

        ((GrowJavascriptInterface) webView.getJavascriptInterface("Campaign")).close();
        await(activity::isFinishing);
        await(() -> !directory.exists());
        await(() -> GrowKt.getMainManager().getCampaignManager().getPendingInAppMessages().isEmpty());
    }

    @Test
    public void aForcedMessageDismissesTheShownOneWhichCountsAsShown() throws Exception {
        InAppActivity activity = showPendingMessage();
        awaitBody("/api/campaignEvents", "Displayed");

        // As a tap on a notification with a landing page does.
        GrowKt.getMainManager().getInAppController().forceDisplayMessage("c4");
        await(activity::isFinishing);
        // The replaced message is reported as Dismissed under its own key.
        assertEquals("c2", first(awaitBody("/api/campaignEvents", "Dismissed"), "events").getString("key"));
        await(() -> GrowKt.getMainManager().getCampaignManager().getPendingInAppMessages().isEmpty());
        // The forced message then starts a new in-app screen.
        await(() -> nextStarted() != null);
    }
}
