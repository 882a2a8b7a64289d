package ai.meldavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.meldavex.device.DebugActivity;
import ai.meldavex.device.QaDeviceActivity;
import ai.meldavex.grow.BuildConfig;
import ai.meldavex.grow.R;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QaDeviceTest extends GrowTestSupport {
    @Test
    public void debugScreenLeadsToTheQaDeviceRegistration() throws Exception {
        startProgram();
        // Waits until the campaigns request has been sent. The assertions below read the first
        // recorded configuration request, and get(0) throws if that list is still empty.
        await(() -> !server.received("/api/campaigns").isEmpty());
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        String info = ((TextView) debug.findViewById(R.id.grow_debug_info)).getText().toString();
        assertTrue(info.contains(BuildConfig.GROW_SDK_VERSION));
        assertTrue(info.contains(server.received("/api/configuration").get(0).header("X-Device-Id")));

        debug.findViewById(R.id.grow_debug_qa_device).performClick();
        // Robolectric does not launch started activities, so the intent the debug button sent is
        // used by hand to build the QA activity.
        Intent next = shadowOf(debug).getNextStartedActivity();
        QaDeviceActivity qa = Robolectric.buildActivity(QaDeviceActivity.class, next).setup().get();
        ((EditText) qa.findViewById(R.id.grow_qa_device_name)).setText("Test phone");
        qa.findViewById(R.id.grow_qa_device_register).performClick();

        TextView status = qa.findViewById(R.id.grow_qa_device_status);
        // Registration finishes asynchronously, so the status text is polled until it shows the
        // registered string.
        await(() -> status.getText().toString().equals(qa.getString(R.string.grow_qa_device_registered)));
        // The typed name must reach the request body as a JSON string field.
        assertTrue(server.received("/api/registerQaDevice").get(0).body.contains("\"name\":\"Test phone\""));
    }
}
