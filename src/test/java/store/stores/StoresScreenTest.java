package store.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.welsavel.sdk.stores.request.Store;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.AccountService;

import commerce.CommerceServer;
import maps.PlayServicesLocationStandIn;
import maps.PlayServicesMapsStandIn;
import maps.PlayServicesMapsStandIn.StandInMap;
import maps.PlayServicesMapsStandIn.StandInMarker;
import store.StoreTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The stores screen: the map with the stores near a place, a store's details and actions. */
public class StoresScreenTest extends StoresScreenTestBase {
    /**
     * Set by openStores. search() and the other helpers read the latest map from it, so a test
     * must open the stores screen first.
     */
    private PlayServicesMapsStandIn maps;

    @Test
    public void storesNearTheDeviceShowWithTheirHoursAndOneBecomesMyStore() {
        MainActivity activity = startStore();
        // The fix is given before the map opens, so the camera starts at the device's place.
        PlayServicesLocationStandIn.connect(activity, 30.30, -97.74);
        StandInMap map = openStores(activity);
        assertEquals(new LatLng(30.30, -97.74), map.cameraTarget());

        shadowOf(activity).clickMenuItem(R.id.stores_search);
        tap(activity, R.id.search_nearby_layout);
        StoreTestSupport.idleUntil(() -> !map.markers().isEmpty());

        // Within the search's 25 miles of the device in Austin: its three stores, nearest first.
        JsonObject asked = server.received("store_search").get(0).body;
        assertEquals(30.30, asked.get("latitude").getAsDouble(), 1e-9);
        assertEquals(-97.74, asked.get("longitude").getAsDouble(), 1e-9);
        assertEquals(Arrays.asList(at(101), at(102), at(103)), positions(map));
        // Markers follow the order of the results, and the camera moves to the first one.
        assertEquals(at(101), map.cameraTarget());

        tapStore(map, 101);
        List<String> details = StoreTestSupport.visibleTexts(activity.findViewById(R.id.store_info).getRootView());
        assertTrue(details.containsAll(Arrays.asList("Austin North", "1200 Lamar Blvd", "Austin, TX 78701",
                "(512) 555-0101", "Monday", "10:00 - 21:00", "Sunday", "12:00 - 18:00",
                "Thanksgiving Day", "CLOSED", "Black Friday", "06:00 - 23:00")));

        tap(activity, R.id.store_make_mine);
        assertEquals("Austin North is now your store.", ShadowToast.getTextOfLatestToast());
        // Kept with the (guest) account on the device.
        AccountService accounts = AccountService.getInstance();
        // Saved under the last user logged in, which on a first start is the guest account.
        Store mine = accounts.getSavedAccountData(accounts.getLastUserLoggedIn()).getSettings().getFavoriteStore();
        assertEquals(Integer.valueOf(101), mine.getId());
        assertEquals("Austin North", mine.getName());
        // All seven weekdays' hours are kept with the store, not just its id and name.
        assertEquals(7, mine.getStoreHoursList().size());
    }

    @Test
    public void directionsOpenTheStoreInTheMapApp() {
        MainActivity activity = openStores();
        StandInMap map = search(activity, "Denver");
        tapStore(map, 301);

        tap(activity, R.id.store_directions);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // A geo URI centred at 0,0 with a query leaves the placing to the map app. The query is
        // the store id followed by the address fields.
        assertEquals("geo:0,0?q=301, 1600 Market St, Denver, CO, 80202", intent.getData().toString());
    }

    @Test
    public void aSearchThatFindsNothingOrFailsSaysSo() {
        MainActivity activity = openStores();
        StandInMap map = search(activity, "78701");

        // An empty query asks for nothing.
        typeAndSearch(activity, "  ");
        // A whitespace-only query sends nothing, so the count stays at the one search for "78701".
        assertEquals(1, server.received("store_search").size());

        // A place the search doesn't know: the not-found dialog, and the map is cleared.
        typeAndSearch(activity, "Atlantis");
        StoreTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(StoreTestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No Stores Found"));
        // A search that finds nothing also clears the earlier search's markers.
        assertTrue(map.markers().isEmpty());

        // The server fails: its message shows.
        server.stores.outages.put("store_search", new CommerceServer.Failure(503, "Store search is resting"));
        typeAndSearch(activity, "78701");
        StoreTestSupport.idleUntil(() -> "Store search is resting".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void detailsShowEachStoresOwnHoursCallItAndBackStepsOut() {
        MainActivity activity = openStores();
        StandInMap map = search(activity, "78701");
        // The root is taken once because the same details panel is reused for every store tapped.
        View details = activity.findViewById(R.id.store_info).getRootView();

        tapStore(map, 101);
        tapStore(map, 102);
        List<String> texts = StoreTestSupport.visibleTexts(details);
        // The second store's rows replace the first's; it has no holiday hours.
        assertEquals(7, texts.stream().filter(text -> text.endsWith("day")).count());
        assertTrue(texts.contains("No holiday hours"));
        assertFalse(texts.contains("Black Friday"));

        activity.findViewById(R.id.phone_layout).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // A dial intent only fills in the number, so no call permission is needed.
        assertEquals("tel:(512) 555-0102", dial.getData().toString());

        // Back closes the details, then takes the stores off the map, then leaves the screen.
        activity.onBackPressed();
        assertFalse(activity.findViewById(R.id.store_info).isShown());
        // The first back closes the details but keeps the three markers from "78701".
        assertEquals(3, map.markers().size());
        activity.onBackPressed();
        assertTrue(map.markers().isEmpty());
        activity.onBackPressed();
        StoreTestSupport.idleUntil(() -> activity.findViewById(R.id.mapView) == null);
    }

    @Test
    public void aNearbySearchWaitsUntilLocationServicesAreTurnedOn() {
        // With both providers off, the device counts as having location services off.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = startStore();
        PlayServicesLocationStandIn.connect(activity, 39.75, -105.0);
        StandInMap map = openStores(activity);

        shadowOf(activity).clickMenuItem(R.id.stores_search);
        tap(activity, R.id.search_nearby_layout);
        // The dialog shows at once, before any request is sent.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(StoreTestSupport.visibleTexts(dialog.getWindow().getDecorView()).contains("Location Services"));
        assertTrue(server.received("store_search").isEmpty());

        // The user turns location services on (in the settings): the dialog goes, the search runs.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Turning on one provider is enough for the dialog to go.
        StoreTestSupport.idleUntil(() -> !dialog.isShowing());
        // The store gives the fused provider two seconds to find the device.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        StoreTestSupport.idleUntil(() -> !map.markers().isEmpty());
        // Only store 301 lies within the search radius of the Denver fix.
        assertEquals(Arrays.asList(at(301)), positions(map));
    }

    @Test
    public void aNearbySearchBeforeTheDeviceHasAFixRunsOnceTheFixComes() {
        MainActivity activity = startStore();
        StandInMap map = openStores(activity);

        shadowOf(activity).clickMenuItem(R.id.stores_search);
        tap(activity, R.id.search_nearby_layout);
        // With no fix yet, nothing is asked of the server.
        assertTrue(server.received("store_search").isEmpty());

        // The device finds itself in Austin; the store looks again every two seconds.
        PlayServicesLocationStandIn.connect(activity, 30.30, -97.74);
        // A single two-second tick after the fix is enough for the next attempt to search.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        StoreTestSupport.idleUntil(() -> !map.markers().isEmpty());
        JsonObject asked = server.received("store_search").get(0).body;
        assertEquals(30.30, asked.get("latitude").getAsDouble(), 1e-9);
        assertEquals(-97.74, asked.get("longitude").getAsDouble(), 1e-9);
        // The loading overlay is cleared once the delayed search has answered.
        assertEquals(View.GONE, StoreTestSupport.drawers(activity).getLoadingView().getVisibility());
    }

    @Test
    public void withTheLocationRefusedTheMapShowsEverythingAndStoresCanStillBeFound() {
        MainActivity activity = startStore();
        // Denied after the start but before the stores screen asks for the permissions.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        StandInMap map = openStores(activity);

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        StoreTestSupport.idleUntil(() -> true);
        // Zoom 0 shows the whole world when there is no location to centre on.
        assertEquals(0f, map.cameraZoom(), 0);
        assertFalse(map.isMyLocationEnabled());

        search(activity, "Evansville");
        tapStore(map, 201);
        assertTrue(activity.findViewById(R.id.store_info).isShown());
    }

    /** Starts the store and opens the stores screen from the drawer; the map is ready. */
    private MainActivity openStores() {
        MainActivity activity = startStore();
        openStores(activity);
        return activity;
    }

    /** Opens the stores screen from the drawer and returns its map once ready. */
    private StandInMap openStores(MainActivity activity) {
        maps = PlayServicesMapsStandIn.install();
        StoreTestSupport.tapDrawerItem(activity, R.id.stores);
        // The map is taken as ready only once the screen has set its UI options, not just when a
        // map exists.
        StoreTestSupport.idleUntil(() -> maps.lastMap() != null && maps.lastMap().uiSetting("MapToolbarEnabled") != null);
        return maps.lastMap();
    }

    /** Opens the search bar, searches the place and waits for the stores on the map. */
    private StandInMap search(MainActivity activity, String place) {
        // Uses the map from the last openStores, so this must follow it.
        StandInMap map = maps.lastMap();
        typeAndSearch(activity, place);
        StoreTestSupport.idleUntil(() -> !map.markers().isEmpty());
        return map;
    }

    private void typeAndSearch(MainActivity activity, String text) {
        int asked = server.received("store_search").size();
        shadowOf(activity).clickMenuItem(R.id.stores_search);
        EditText field = activity.findViewById(R.id.search_text_input);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A blank query sends no request, so waiting for one would never end.
        if (!text.trim().isEmpty()) {
            StoreTestSupport.idleUntil(() -> server.received("store_search").size() > asked);
        }
        // An always-true condition just lets the queued work run, so the results reach the map
        // before this returns.
        StoreTestSupport.idleUntil(() -> true);
    }

    /** Taps the map's marker of the store and waits for its details. */
    private void tapStore(StandInMap map, long storeId) {
        for (StandInMarker marker : map.markers()) {
            if (marker.position().equals(at(storeId))) {
                map.tapMarker(marker);
                StoreTestSupport.idleUntil(() -> true);
                return;
            }
        }
        // Fails with the id when no marker sits at the store's coordinates.
        throw new AssertionError("no marker for store " + storeId);
    }

    /**
     * Markers are matched on the exact coordinates in the server data, since a marker carries no
     * store id.
     */
    private static LatLng at(long storeId) {
        JsonObject store = server.stores.store(storeId);
        return new LatLng(store.get("store_latitude").getAsDouble(), store.get("store_longitude").getAsDouble());
    }

    private static List<LatLng> positions(StandInMap map) {
        List<LatLng> positions = new ArrayList<>();
        for (StandInMarker marker : map.markers()) {
            positions.add(marker.position());
        }
        return positions;
    }
}
