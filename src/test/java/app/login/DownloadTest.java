package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;

import app.permissions.PermissionRequest;
import app.tabs.TabSection;

import com.mivario.shoecarnivalqa.MainActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import testsupport.ProgramStart;

/**
 * A file the page downloads goes to the system's DownloadManager with the page's cookies and user
 * agent; below Android 10 it waits for the storage permission.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * An http URL; a blob: URL is not downloaded.
     */
    private static final String FILE = "http://localhost:8080/files/report.pdf";

    private MainActivity activity;
    private DownloadListener page;
    private ShadowDownloadManager downloads;

    @Before
    public void start() {
        activity = ProgramStart.start().get();
        TabSection home = activity.getController().tabs.get(0);
        page = shadowOf(home.webView).getDownloadListener();
        downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        // Set for the file's URL, so the download request carries this cookie.
        CookieManager.getInstance().setCookie(FILE, "session=abc123");
    }

    private void download(String url) {
        // The page's user agent and content disposition feed the request's User-Agent header and
        // file name.
        page.onDownloadStart(url, "PageAgent/2.0", "attachment; filename=\"report.pdf\"", "application/pdf", 2048);
    }

    @Test
    public void downloadCarriesThePagesCookiesAndAgent() {
        download(FILE);
        assertEquals(1, downloads.getRequestCount());
        // The id the shadow gave the last enqueued request, read by reflection.
        long id = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "queueCounter");
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        List<Pair<String, String>> headers = request.getRequestHeaders();
        // Headers are checked by position: the cookie first, then the User-Agent.
        assertEquals(Pair.create("cookie", "session=abc123"), headers.get(0));
        assertEquals(Pair.create("User-Agent", "PageAgent/2.0"), headers.get(1));
        assertEquals("application/pdf", request.getMimeType());
        // Saved under the public Download directory with the name from the content disposition.
        assertTrue(request.getDestination().toString().endsWith("/Download/report.pdf"));
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());
        // Only http(s) files are downloaded.
        download("blob:http://localhost:8080/1234");
        assertEquals(1, downloads.getRequestCount());
    }

    @Test
    public void belowAndroid10TheDownloadWaitsForTheStoragePermission() {
        // SDK_INT is static and shared by later tests, so it is restored in finally.
        int sdk = Build.VERSION.SDK_INT;
        // API 28 is Android 9, below Android 10.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            download(FILE);
            // A denied permission drops this download; it is not retried.
            answerStoragePermission(PackageManager.PERMISSION_DENIED);
            assertEquals(0, downloads.getRequestCount());
            // A new download asks again, and granting queues it.
            download(FILE);
            answerStoragePermission(PackageManager.PERMISSION_GRANTED);
            assertEquals(1, downloads.getRequestCount());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** The activity's tick asks the system; the user answers. */
    private void answerStoragePermission(int answer) {
        // Nothing is queued while the permission is unanswered.
        assertEquals(0, downloads.getRequestCount());
        // Runs the main looper's posted work for 200 ms so the tick has made the request before it
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PermissionRequest pending = activity.getController().permissionHelper.requests.get(0);
        assertTrue(pending.results.containsKey(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Answered through the activity with the request code the helper chose.
        activity.onRequestPermissionsResult(pending.requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{answer});
    }
}
