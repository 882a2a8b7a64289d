package com.welsavel.shoecarnival.sections.stores;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welsavel.sdk.stores.request.Store;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.utils.dialog.CPADialogFactory;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.welsavel.shoecarnival.utils.network.NetworkConnectionUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.welsavel.shoecarnival.utils.location.CPALocationManager.isLocationEnabled;
import static com.welsavel.shoecarnival.utils.location.CPALocationManager.isLocationPermissionGranted;

/**
 * Store section customize view
 */
public class StoresView extends FrameLayout implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
    private static final String LOCATION_PROVIDERS_CHANGED = "android.location.PROVIDERS_CHANGED";
    private MapView mapView;
    private GoogleMap googleMap;

    private CardView searchBarLayout;

    private Store currentStore;

    private EditText searchEditText;

    private LinearLayout searchNearBy;

    private RelativeLayout parentView;

    private Context context;

    protected StoreDetailView storeDetailView;

    private StoresFragment controller;

    private Dialog locationServiceDialog;

    private AlertDialog storesNotFoundDialog;

    private AlertDialog noNetworkDialog;

    private boolean isNearbySearch;

    private final double DEFAULT_LDC_LATITUDE = 54.526;

    private final double DEFAULT_LOC_LONGITUDE = -105.2551;

    /**
     * Maps each marker's id to its store so that onMarkerClick can find the tapped store. Ids are
     * added in placeMapMarkers.
     */
    private final Map<String, Store> markerMap = new TreeMap<>();


    private View.OnClickListener positiveLocationDialogClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleLocationServiceDialog(false);
            // Closes the dialog before leaving for settings. The receiver picks up the change when
            // the user comes back.
            controller.navigateToSettings();
        }
    };

    private View.OnClickListener negativeLocationDialogClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleLocationServiceDialog(false);
            // If a nearby search is pending, the camera stays where it is instead of jumping to
            // the default position.
            if (!isNearbySearch) {
                goToDefaultLocation();
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only provider changes are handled. Once permission is granted and location is on,
            // the settings dialog is closed. Location is fetched only when the store details are
            // hidden, so an open detail screen is left alone.
            if (intent.getAction().equalsIgnoreCase(LOCATION_PROVIDERS_CHANGED)) {
                if (isLocationPermissionGranted(context) && isLocationEnabled()) {
                    handleLocationServiceDialog(false);
                    if (storeDetailView.getVisibility() != VISIBLE) {
                        handleLocationProgressDialog(true);
                        locationServiceHandler();
                    }
                } else {
                    // Location was turned off or permission is missing, so any spinner started
                    // while waiting for a fix is stopped.
                    handleLocationProgressDialog(false);
                }
            }
        }
    };


    public StoresView(Context context) {
        this(context, null);
    }

    public StoresView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoresView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The controller argument is not stored here; it is assigned only in init(), so every path
        // that calls into the controller must run after init().
        this(null, context, attrs, defStyleAttr);
    }


    public StoresView(StoresFragment controller, Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.stores_view, this, true);

        setupView();
    }

    protected void init(StoresFragment controller) {
        this.controller = controller;

        // Without a network the map is never requested, so googleMap stays null and the
        // map-dependent methods do nothing or must not be reached.
        if (NetworkConnectionUtils.isNetworkConnectionAvailable(context)) {
            mapView.getMapAsync(this);
        } else {
            handleNoNetworkDialog(true);
        }
    }

    /**
     * Sets up screen Views and their listeners
     */
    protected void setupView() {
        parentView = (RelativeLayout) findViewById(R.id.store_view_parent);

        mapView = (MapView) findViewById(R.id.mapView);

        setupDialogs();

        setUpSearchBarView();

        addDetailView();
    }

    private void setupDialogs() {
        CPADialogFactory.Builder dialogBuilder = new CPADialogFactory.Builder(getContext());

        locationServiceDialog = dialogBuilder.title(context.getString(R.string.dialog_location_title))
                .content(context.getString(R.string.dialog_location_location_message))
                .positiveText(context.getString(R.string.dialog_location_enable).toUpperCase())
                .positiveListener(positiveLocationDialogClick)
                .negativeText(context.getString(R.string.dialog_location_dismiss).toUpperCase())
                .negativeListener(negativeLocationDialogClick)
                .build().getDialog();

        storesNotFoundDialog = CPADialogFactory.createDialog(context.getString(R.string.stores_not_found_title), context.getString(R.string.stores_not_found_message), context.getString(R.string.dialog_location_dismiss), null, null, null, getContext());

        noNetworkDialog = CPADialogFactory.createDialog(null, context.getString(R.string.dialog_no_network), context.getString(R.string.ok), null, null, null, getContext());
    }

    private void setUpSearchBarView() {
        searchBarLayout = (CardView) findViewById(R.id.search_layout);
        searchEditText = (EditText) searchBarLayout.findViewById(R.id.search_text_input);

        // The field is kept to a single line, so the keyboard's action key stays the search action
        // instead of inserting a new line.
        searchEditText.setHorizontallyScrolling(false);
        searchEditText.setLines(1);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                // Only the search action is consumed. Any other action falls through to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handleSearchClickAction(v);
                    handle = true;
                }
                return handle;
            }
        });

        searchNearBy = (LinearLayout) searchBarLayout.findViewById(R.id.search_nearby_layout);
        searchNearBy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkConnectionUtils.isNetworkConnectionAvailable(context)) {
                    handleSearchNearbyClick();
                } else {
                    handleNoNetworkDialog(true);
                }
            }
        });

    }

    private void addDetailView() {
        storeDetailView = new StoreDetailView(context);
        parentView.addView(storeDetailView);
    }

    private void showDetailsScreen() {
        storeDetailView.setStore(currentStore);
        storeDetailView.setOnStoreDetailListener(controller);
        handleDetailsVisibility(true);

        // The keyboard is hidden so that it does not cover the detail view.
        handleSoftKeyboard(false);
        controller.showToolBar();
    }

    /**
     * Called when the map is ready.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setMapToolbarEnabled(false);

        configureMap();

        doLocationRelatedSetup();

        Metrics.trackSection("Stores", "Map View");
    }

    /**
     * It configures the google map. If location permission granted, map gets configured for current location.
     * Otherwise, location permission is requested.
     */
    private void configureMap() {
        // Without permission, the marker listener and the my-location layer wait for
        // locationPermissionHandler after the permission result.
        if (!isLocationPermissionGranted(context)) {
            controller.requestLocationPermission();
        } else {
            setupMapCLickListeners(true);
        }
    }

    /**
     * It will try to get the last known location and, if available, move the map there with a close zoom level.
     */
    protected void loadCurrentLocationOnMap() {
        Location currentLoc = getCurrentLocation();
        if (currentLoc != null) {
            moveToLocation(currentLoc.getLatitude(), currentLoc.getLongitude(), true);
        }
    }

    /**
     * Enables the my-location layer if permission is granted, and registers the marker click listener.
     *
     * @param isLocPermissionGranted whether location permission has been granted
     */
    private void setupMapCLickListeners(boolean isLocPermissionGranted) {
        if (googleMap == null) {
            return;
        }
        if (isLocPermissionGranted) {
            googleMap.setMyLocationEnabled(true);
        }
        googleMap.setOnMarkerClickListener(this);
    }

    /**
     * Ask user for location permission if it hasn't been granted yet.Otherwise it will prompt for location service dialog,
     * if user location hasn't been enabled .
     */
    private void doLocationRelatedSetup() {
        if (!isLocationPermissionGranted(context)) {
            controller.requestLocationPermission();
        } else if (!isLocationEnabled()) {
            askForLocationService();
        } else {
            loadCurrentLocationOnMap();
        }
    }

    /**
     * This method will show the location setting dialog for the user if not enabled yet.
     */
    private void askForLocationService() {
        handleLocationServiceDialog(true);
    }

    /**
     * Called when the location service state may have changed. If location is disabled, the map moves to the
     * default location (unless a nearby search is pending); otherwise the current location is used.
     */
    protected void locationServiceHandler() {
        if (!isLocationEnabled()) {
            if (!isNearbySearch) {
                goToDefaultLocation();
            }
        } else {
            doTasksWithCurrentLocation();
        }
    }

    /**
     * After a short delay, uses the current location for a pending nearby search or to move the map; retries if no location is available yet.
     */
    private void doTasksWithCurrentLocation() {

        // A location is looked for 2000 ms after the service turns on, because the fused provider
        // may not have a fix yet. If there is still no fix, locationServiceHandler schedules
        // another attempt. This repeats every 2 s until a location arrives or location is turned
        // off.
        mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Location location = getCurrentLocation();
                if (location != null) {
                    // The flag is cleared before the search runs, so a later location fix moves
                    // the map instead of searching again.
                    if (isNearbySearch) {
                        isNearbySearch = false;
                        controller.onSearchNearByClicked(location);
                    } else {
                        handleLocationProgressDialog(false);
                        loadCurrentLocationOnMap();
                    }
                } else {
                    //Unable to get current location again
                    locationServiceHandler();
                }
            }
        }, 2000);

    }

    /**
     * Move to the default location on the map, fully zoomed out.
     */
    protected void goToDefaultLocation() {
        moveToLocation(DEFAULT_LDC_LATITUDE, DEFAULT_LOC_LONGITUDE, false);
    }

    /**
     * Moves the map camera to the given position, zoomed in if requested, otherwise fully zoomed out.
     *
     * @param lat latitude
     * @param longi longitude
     * @param isZoomingNeeded whether to zoom in on the position
     */
    private void moveToLocation(Double lat, Double longi, boolean isZoomingNeeded) {
        // The doubles are boxed, so the null check only matters for callers that pass boxed
        // values.
        if (lat != null && longi != null && googleMap != null) {
            if (isZoomingNeeded) {
                // Zoom 14 gives a close street-level view. Zoom 0 below shows the whole world,
                // which is used for the default position.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, longi), 14));
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, longi), 0));
            }
        }
    }

    /**
     * This method handles whether the location permission has been granted by the user or not.
     *
     * @param isLocPermissionGranted whether location permission has been granted
     */
    protected void locationPermissionHandler(boolean isLocPermissionGranted) {
        setupMapCLickListeners(isLocPermissionGranted);

        // When permission is granted and location is already on, nothing is loaded here. The
        // current location is loaded elsewhere, for example by the receiver or a later step.
        if (isLocPermissionGranted) {
            if (!isLocationEnabled()) {
                askForLocationService();
            }
        } else {
            // Permission was denied, so the map falls back to the default position, fully zoomed
            // out.
            goToDefaultLocation();
        }

    }


    /**
     * This method tries to get the last known location from the fused location provider.
     *
     * @return the last known location, or null if unavailable
     */
    private Location getCurrentLocation() {
        Location loc = null;
        // The context must be a MainActivity, or this cast throws. A null or disconnected client
        // gives a null location rather than an error.
        GoogleApiClient googApiClient = ((MainActivity) context).getGoogleApiClient();
        if (googApiClient != null && googApiClient.isConnected()) {
            try {
                // Can still throw SecurityException if permission was revoked. That case is logged
                // and null is returned.
                loc = LocationServices.FusedLocationApi.getLastLocation(googApiClient);
            } catch (SecurityException ex) {
                Log.e("GifHeaderParser", !TextUtils.isEmpty(ex.getMessage()) ? ex.getMessage() : "Unable to fetch current location.");
            }
        }
        return loc;
    }

    /**
     * Submits the entered search query to fetch stores, then hides the keyboard and clears the search field.
     *
     * @param searchTextView the search field
     */
    private void handleSearchClickAction(TextView searchTextView) {
        if (NetworkConnectionUtils.isNetworkConnectionAvailable(context)) {
            controller.onSearchEditTextClicked(searchTextView.getText().toString());
            handleSoftKeyboard(false);
            searchEditText.clearFocus();
            // The field is cleared only after the query text has been passed to the controller.
            searchTextView.setText("");
        } else {
            handleNoNetworkDialog(true);
        }
    }

    /**
     * Handles a tap on nearby search: searches at the current location if available, otherwise requests
     * permission, the location service, or waits for a location.
     */
    private void handleSearchNearbyClick() {
        // A nearby search runs at once only with permission, a known last location and the service
        // on. Otherwise the request is remembered in isNearbySearch and finished later by
        // doTasksWithCurrentLocation once a location exists.
        if (!isLocationPermissionGranted(context) || getCurrentLocation() == null || !isLocationEnabled()) {
            isNearbySearch = true;
            if (isLocationPermissionGranted(context)) {
                if (!isLocationEnabled()) {
                    askForLocationService();
                } else {
                    // Permission is granted and the service is on but there is no fix yet, so a
                    // spinner is shown while the location is awaited.
                    handleLocationProgressDialog(true);
                    locationServiceHandler();
                }
            } else {
                controller.requestLocationPermission();
            }
        } else {
            // getCurrentLocation() is called again here. It was non-null in the check above.
            controller.onSearchNearByClicked(getCurrentLocation());
        }

        controller.showToolBar();
        handleSearchViewVisibility(false);
        handleSoftKeyboard(false);
    }


    /**
     * Handles activity life cycle events.
     *
     * @param savedInstanceState saved state
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);

    }

    /**
     * Handles activity life cycle events.
     */
    public void onResume() {
        mapView.onResume();
        // Registered in onResume and unregistered in onPause. The two must stay paired, because
        // unregistering a receiver that was never registered throws.
        context.registerReceiver(receiver, new IntentFilter(LOCATION_PROVIDERS_CHANGED));
    }

    /**
     * Handles activity life cycle events.
     */
    public void onPause() {
        mapView.onPause();
        context.unregisterReceiver(receiver);
    }

    /**
     * Handles activity life cycle events.
     */
    public void onDestroy() {
        mapView.onDestroy();
    }

    /**
     * Handles activity life cycle events.
     */
    public void onLowMemory() {
        mapView.onLowMemory();
    }

    /**
     * Handles life cycle events.
     *
     * @param outState state to save into
     */
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);

    }

    /**
     * Once user taps on the store pin, this method shows the details(if marker,map specific store) on screen.
     *
     * @param marker the tapped marker
     * @return false, so the default marker behaviour still happens
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker behaviour, such as centering and the info
        // window, on top of showing the details.
        Store store = markerMap.get(marker.getId());
        currentStore = store;
        showDetailsScreen();

        handleSearchViewVisibility(false);
        // The store looked up from markerMap is assumed to be non-null here.
        Metrics.trackSection("Store", "Store Details", store.getId().toString(), store.getStreet(), store.getCity(), store.getState(), store.getZip());
        return false;
    }

    /**
     * Uses to populate stores received from the webservice
     *
     * @param storeList stores to show
     */
    protected void populateStores(List<Store> storeList) {
        // Sorting uses Store's natural order. If sorting throws, the error is logged and the list
        // is used in the order received.
        try {
            Collections.sort(storeList);
        } catch (Exception ex) {
            Log.e("GifHeaderParser", ex.getMessage(), ex);
        }

        controller.showToolBar();
        handleSearchViewVisibility(false);
        placeMapMarkers(storeList);
    }

    /**
     * Places a map marker for each store and moves the camera to the first store.
     *
     * @param storeList stores to place on the map
     */
    private void placeMapMarkers(List<Store> storeList) {
        // If the map is not ready yet, nothing is placed and the stores are not kept for later.
        if (googleMap != null) {
            for (Store store : storeList) {
                LatLng latLng = new LatLng(store.getLatitude(), store.getLongitude());
                MarkerOptions mOpt = new MarkerOptions();
                mOpt.position(latLng);
                BitmapDescriptor bmp = BitmapDescriptorFactory.fromResource(R.drawable.icon_stores_mappin);
                mOpt.icon(bmp);
                Marker marker = googleMap.addMarker(mOpt);
                markerMap.put(marker.getId(), store);
            }

            // The camera moves to the first store after sorting, at zoom 10. That is wider than
            // the zoom 14 used for the user's own location.
            if (storeList != null && storeList.size() != 0) {
                Store store = storeList.get(0);
                LatLng latLng = new LatLng(store.getLatitude(), store.getLongitude());
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
            }
        }
    }

    protected void clearMarkers() {
        if (googleMap != null) {
            // Removes every marker from the map. markerMap is left as it is.
            googleMap.clear();
        }
    }

    /**
     * Called whenever user tap on the google map seach menu item.
     */
    protected void onSearchMenuItemClicked() {
        handleDetailsVisibility(false);
        handleSearchViewVisibility(true);
        searchEditText.requestFocus();
        // Clears the text before showing the keyboard, so each search starts empty.
        searchEditText.setText("");
        handleSoftKeyboard(true);
    }

    protected void onNoStoresFound() {
        storesNotFoundDialog.show();
    }

    protected void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void handleSearchViewVisibility(boolean visible) {
        if (visible) {
            searchBarLayout.setVisibility(VISIBLE);
            // The search bar and the map are never visible at the same time. Showing one hides the
            // other.
            mapView.setVisibility(GONE);
        } else {
            searchBarLayout.setVisibility(GONE);
            mapView.setVisibility(VISIBLE);
        }
    }

    private void handleDetailsVisibility(boolean visible) {

        if (visible) {
            storeDetailView.setVisibility(VISIBLE);
        } else {
            storeDetailView.setVisibility(GONE);
        }
    }

    private void handleLocationServiceDialog(boolean show) {
        if (show) {
            locationServiceDialog.show();
        } else {
            locationServiceDialog.dismiss();
        }
    }

    private void handleNoNetworkDialog(boolean show) {
        if (show) {
            noNetworkDialog.show();
        } else {
            noNetworkDialog.dismiss();
        }
    }

    /**
     * Called if user taps on the back button. It updates UI according to the visible screen and reset the screen accordingly.
     *
     * @return flag indicating whether the back press has been handled ot not.
     */
    protected boolean handleBackClickEvent() {
        boolean isHandled = true;

        // Back first closes the search bar, then the details, then clears search results and
        // recenters. Only when none of these apply does the back press go to the caller.
        if (searchBarLayout.getVisibility() == VISIBLE) {
            controller.showToolBar();
            handleSearchViewVisibility(false);
        } else if (storeDetailView.getVisibility() == VISIBLE) {
            controller.showToolBar();
            handleDetailsVisibility(false);
        } else if (controller.isSearchResultPopulated) {
            clearMarkers();
            controller.resetScreen();

            // After the results are cleared, the map returns to the user's location when possible,
            // otherwise to the default view.
            if (isLocationEnabled()) {
                loadCurrentLocationOnMap();
            } else {
                goToDefaultLocation();
            }
        } else {
            isHandled = false;
        }

        return isHandled;
    }

    private void handleLocationProgressDialog(boolean show) {
        if (show) {
            controller.startLoading();
        } else {
            controller.stopLoading();
        }
    }

    /**
     * Whenever user tap/dismiss search bar,this method generate display soft keyboard accordingly.
     *
     * @param display whether to show the keyboard
     */
    private void handleSoftKeyboard(boolean display) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (display) {
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding uses the field's window token, so the field must be attached to a window for
            // this to work.
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }
}
