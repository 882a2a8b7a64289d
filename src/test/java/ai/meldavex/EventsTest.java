package ai.meldavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventsTest extends GrowTestSupport {
    @Test
    public void customEventsAndAttributesAreSentAsTheAppReportsThem() throws Exception {
        startGrow();
        Grow.Device.Companion.setUserId("u1");
        Grow.Events.Custom.Companion.create("userId u1").send();
        Grow.Attributes.Companion.setString("Tab", "Home_tab");

        JSONObject event = first(awaitBody("/api/events", "userId u1"), "events");
        assertEquals("CUSTOM_EVENT", event.getString("type"));
        JSONObject attribute = first(awaitBody("/api/attributes", "Home_tab"), "attributes");
        assertEquals("Tab", attribute.getString("key"));
        assertEquals(1, attribute.getInt("type"));
        assertEquals("u1", attribute.getString("userId"));
    }

    @Test
    public void eventsThatCouldNotBeSentStayQueuedForTheNextSend() throws Exception {
        startGrow();
        await(() -> !server.received("/api/campaigns").isEmpty());
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Grow.Events.Custom.Companion.create("offline").send();
        Thread.sleep(300);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        Grow.Events.Custom.Companion.create("online").send();
        assertTrue(awaitBody("/api/events", "online").toString().contains("offline"));
        assertEquals(1, server.received("/api/events").size());
    }
}
