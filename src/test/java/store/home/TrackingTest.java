package store.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.home.HomeFragment;
import com.welsavel.shoecarnival.sections.products.collection.ProductCollectionFragment;
import com.welsavel.shoecarnival.sections.stores.StoresFragment;
import com.welsavel.shoecarnival.sections.webview.WebViewFragment;

import commerce.CommerceServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import store.StoreTestSupport;

/**
 * The store's tracking: the sections the user goes through reach the server as tracking events,
 * one request each, in the order they were seen; a server that refuses them leaves the store going.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class)
public class TrackingTest extends HomeTestBase {

    /** Waits until the server has an event with this section trail and gives the first such one. */
    private static JsonObject eventOf(String... trail) {
        // sectionNames() is indexed in step with events, so the position of the matching trail is
        // also the event's position; indexOf gives the first match when a trail repeats.
        List<String> wanted = Arrays.asList(trail);
        // The equality check is List.equals on whole trails, so "Stores" alone never matches a
        // "Menu", "Stores" trail.
        StoreTestSupport.idleUntil(() -> server.home.sectionNames().contains(wanted));
        return server.home.events.get(server.home.sectionNames().indexOf(wanted));
    }

    private static String field(JsonObject event, String name) {
        JsonObject fields = event.getAsJsonObject("fields");
        // An absent field gives null rather than throwing, so a test can assert that a kind of
        // event lacks a field.
        return fields.has(name) ? fields.get(name).getAsString() : null;
    }

    @Test
    public void theRoutesTakenReachTheServer() {
        MainActivity store = startStore();
        StoreTestSupport.waitForScreen(store, HomeFragment.class);
        StoreTestSupport.tapDrawerItem(store, R.id.stores);
        StoreTestSupport.waitForScreen(store, StoresFragment.class);
        StoreTestSupport.tapDrawerItem(store, R.id.policy);
        StoreTestSupport.waitForScreen(store, WebViewFragment.class);
        store.handleWelsavelAction("search", "runner");
        StoreTestSupport.waitForScreen(store, ProductCollectionFragment.class);

        JsonObject home = eventOf("Home");
        JsonObject stores = eventOf("Menu", "Stores");
        JsonObject privacy = eventOf("Menu", "Privacy Policy");
        JsonObject search = eventOf("Search");
        List<JsonObject> events = server.home.events;
        // Each eventOf call has already waited for its event, so these indexes are never -1 here.
        assertTrue(events.indexOf(home) < events.indexOf(stores));
        assertTrue(events.indexOf(stores) < events.indexOf(privacy));
        assertTrue(events.indexOf(privacy) < events.indexOf(search));

        // A section's event: its type and when it was seen; a search's: the query and how many it found.
        assertEquals("section", field(stores, "type"));
        // This is the layout yyyy-MM-dd HH:mm:ss: a four-digit year, then two digits each for
        // month, day, hour, minute and second.
        assertTrue(field(stores, "datetime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("runner", field(search, "query"));
        assertTrue(Integer.parseInt(field(search, "num_results")) > 0);
        // Search events carry no type field.
        assertNull(field(search, "type"));
    }

    @Test
    public void refusedEventsLeaveTheStoreGoing() {
        // This is set before the store starts, so the very first events are refused too.
        server.home.trackingFailure = new CommerceServer.Failure(500, "Tracking is down");
        // The count is taken before starting, so only this test's requests are counted.
        int sent = server.received("tracking_events").size();
        MainActivity store = startStore();
        StoreTestSupport.waitForScreen(store, HomeFragment.class);
        StoreTestSupport.tapDrawerItem(store, R.id.stores);
        StoreTestSupport.waitForScreen(store, StoresFragment.class);
        // Home and Menu/Stores are two events sent as one request each; waiting for both refusals
        // keeps a late request from landing after the failure is cleared.
        StoreTestSupport.idleUntil(() -> server.received("tracking_events").size() >= sent + 2);
        assertTrue(server.home.events.isEmpty());

        // The server takes events again: the next route's event arrives; refused ones are not sent again.
        server.home.trackingFailure = null;
        // Home reached through the drawer has the trail Menu, Home, unlike the opening Home event.
        StoreTestSupport.tapDrawerItem(store, R.id.home);
        StoreTestSupport.waitForScreen(store, HomeFragment.class);
        eventOf("Menu", "Home");
        // The refused Stores event must not appear once tracking works again.
        assertFalse(server.home.sectionNames().contains(Arrays.asList("Menu", "Stores")));
    }
}
