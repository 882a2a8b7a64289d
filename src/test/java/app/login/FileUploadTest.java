package app.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;

import androidx.exifinterface.media.ExifInterface;

import app.tabs.TabSection;

import com.mivario.shoecarnivalqa.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import testsupport.ProgramStart;

/**
 * A page's file input: the chooser (with the camera once its permission is granted), and the
 * picked files or the camera's photo, upright, handed back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    private MainActivity activity;
    private TabSection home;
    /**
     * Each chooser's answer, in order: index 0 for the first chooser, 1 for the next.
     */
    private final List<Uri[]> answers = new ArrayList<>();

    @Before
    public void start() {
        activity = ProgramStart.start().get();
        home = activity.getController().tabs.get(0);
        // Clears the activities started at launch, so the next started one is the chooser.
        shadowOf(activity).clearNextStartedActivities();
    }

    /** The page's file input is tapped; the activity's tick asks for the camera when it must. */
    private ShadowActivity.IntentForResult chooseFile(boolean cameraAllowed) {
        WebChromeClient chrome = shadowOf(home.webView).getWebChromeClient();
        // Returning true means the app keeps the callback and must answer it exactly once.
        assertTrue(chrome.onShowFileChooser(home.webView, answers::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            // The chooser wraps this GET_CONTENT intent as EXTRA_INTENT.
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        }));
        // Lets the tick check the camera permission and ask for it if it is not granted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        if (!cameraAllowed) {
            // Without the grant, a camera request is pending; denying it lets the chooser open
            // without the camera.
            int asked = activity.getController().permissionHelper.requests.get(0).requestCode;
            activity.onRequestPermissionsResult(asked, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        }
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is started for result with code 987, and its result must come back under
        // that code.
        assertEquals(987, chooser.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        return chooser;
    }

    @Test
    public void cameraPhotoGoesToThePageUpright() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult chooser = chooseFile(true);
        // With the camera granted, the capture intent is the chooser's first extra option.
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes through the uploads content URI under the same file name as
        // cameraImageUri.
        assertEquals("content://com.welsavel.shoecarnival.uploads/uploads/" + new File(activity.cameraImageUri.getPath()).getName(), output.toString());

        // The camera writes a landscape photo that its EXIF says is turned a quarter.
        File photo = new File(activity.cameraImageUri.getPath());
        // 40 wide and 20 high: a landscape photo.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // No data in the result means the camera's photo, returned as a file URI.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, answers.get(0));
        // The file is rewritten upright: 40×20 turned a quarter reads back as 20×40.
        BufferedImage upright = ImageIO.read(photo);
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
    }

    @Test
    public void pickedFilesGoAsTheyAreAndACancelGivesNone() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult chooser = chooseFile(false);
        // Camera denied: the chooser offers no capture option.
        assertNull(chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS));
        Uri first = Uri.parse("content://media/external/images/1");
        Uri second = Uri.parse("content://media/external/images/2");
        // Several picks come as ClipData and go to the page in pick order.
        ClipData picked = ClipData.newRawUri("", first);
        picked.addItem(new ClipData.Item(second));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, result);
        assertArrayEquals(new Uri[]{first, second}, answers.get(0));

        chooser = chooseFile(false);
        // A single pick comes in getData.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(first));
        assertArrayEquals(new Uri[]{first}, answers.get(1));

        chooser = chooseFile(false);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // A cancel answers an empty array, and the callback is cleared so the next chooser can
        // start.
        assertEquals(0, answers.get(2).length);
        assertNull(activity.filePathCallback);
    }
}
