package ai.meldavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTest extends GrowTestSupport {
    @Test
    public void eventsThatCouldNotBeSentStayQueuedForTheNextSend() throws Exception {
        // Campaigns being requested shows the SDK has started.
        await(() -> !server.received("/api/campaigns").isEmpty());
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the offline event can't be sent and must stay queued.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Grow.Events.Custom.Companion.create("offline").send();
        // Gives the SDK time to try the send while still offline.
        Thread.sleep(300);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        Grow.Events.Custom.Companion.create("online").send();
        assertTrue(awaitBody("/api/events", "online").toString().contains("offline"));
        // A single request carrying both events proves the queued one went out with the next send.
        assertEquals(1, server.received("/api/events").size());
    }
}
