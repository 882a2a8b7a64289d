package com.welsavel.shoecarnival.sections.stores;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.welsavel.sdk.stores.StoresManager;
import com.welsavel.sdk.stores.request.Store;
import com.welsavel.sdk.stores.request.StoreSearchResponse;
import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.RequestCallback;
import com.welsavel.shoecarnival.base.architecture.CpaApiManager;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.base.architecture.SimpleResponseProtocol;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.welsavel.shoecarnival.utils.network.RequestCallbackFacade;

import java.util.List;

/**
 * The stores screen: hosts {@link StoresView} (the map with a marker per store found, the search
 * bar and a store's details), asks for the location permission it needs, searches the stores near
 * the current location or near a place the user typed, and answers the details' actions: call the
 * store, get directions to it in the map app, make it the account's store.
 */
public class StoresFragment extends Fragment implements OnStoreDetailListener, CpaApiResponseRecipient,
        MainActivity.OnBackPressedListener {

    /**
     * This code matches the permission answer in onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 7101;
    /**
     * The text search uses the same radius and result count as StoreModuleApi's nearby search.
     */
    private static final double SEARCH_RADIUS = 25.0;
    private static final int MAX_SEARCH_RESULTS = 50;

    /**
     * True while the map shows the stores of a search; StoresView's back handling reads it.
     */
    protected boolean isSearchResultPopulated;

    protected StoresView storesView;
    protected StoreModuleApi storeModuleApi;
    protected Navigator navigator = Navigator.navigate();

    public static StoresFragment newInstance() {
        return new StoresFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the search item does not appear.
        setHasOptionsMenu(true);
        storeModuleApi = CpaApiManager.getInstance().getModule(StoreModuleApi.class);
        if (storeModuleApi == null) {
            storeModuleApi = new StoreModuleApi(requireContext().getApplicationContext());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view's context must be the activity: StoresView reads the location client from it.
        storesView = new StoresView(this, requireActivity(), null, 0);
        // StoresView is passed each lifecycle call of this fragment (create, resume, pause,
        // destroy, low memory, save state) so the map follows it.
        storesView.onCreate(savedInstanceState);

        StoreDetailView detailView = storesView.storeDetailView;
        detailView.findViewById(R.id.store_directions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store is read when the user clicks rather than captured here, so the action
                // applies to the store whose details are shown.
                onDirectionsClicked(storesView.storeDetailView.getStore());
            }
        });
        detailView.findViewById(R.id.store_make_mine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMakeMyStoreClicked(storesView.storeDetailView.getStore());
            }
        });
        return storesView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        storesView.init(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppToolBarService.getInstance().setTitle(getString(R.string.stores));
        storesView.onResume();
    }

    @Override
    public void onPause() {
        // StoresView pauses before the fragment's super call, mirroring onResume.
        storesView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The search bar may have hidden the toolbar, so it is shown again before the next screen
        // takes over.
        storesView.onDestroy();
        showToolBar();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // This can arrive when there is no view.
        if (storesView != null) {
            storesView.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (storesView != null) {
            storesView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.stores_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.stores_search) {
            // The search bar takes the toolbar's place until a search is made or it is closed.
            hideToolBar();
            storesView.onSearchMenuItemClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        // False with no view, or when StoresView does not take the key, leaves back to the
        // activity.
        return storesView != null && storesView.handleBackClickEvent();
    }

    /**
     * Asks the user for the location permission; the answer reaches StoresView through
     * {@link #onRequestPermissionsResult}.
     */
    protected void requestLocationPermission() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST && storesView != null) {
            // Either permission suffices, so coarse location alone counts as granted. An empty
            // result array (request cancelled) stays false.
            boolean granted = false;
            for (int result : grantResults) {
                granted |= result == PackageManager.PERMISSION_GRANTED;
            }
            storesView.locationPermissionHandler(granted);
        }
    }

    protected void navigateToSettings() {
        navigator.openLocationServicesSystemScreen();
    }

    protected void showToolBar() {
        ActionBar actionBar = navigator.getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    protected void hideToolBar() {
        ActionBar actionBar = navigator.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    protected void startLoading() {
        navigator.startLoading();
    }

    protected void stopLoading() {
        navigator.stopLoading();
    }

    /**
     * The search results were cleared from the map.
     */
    protected void resetScreen() {
        isSearchResultPopulated = false;
        showToolBar();
    }

    /**
     * Searches the stores near the device's location.
     */
    protected void onSearchNearByClicked(Location location) {
        startLoading();
        // The fragment is the recipient, so nearby and typed searches share onOperationComplete.
        storeModuleApi.fetchStores(location.getLatitude(), location.getLongitude(), this);
        Metrics.trackSection("Stores", "Search", "Nearby");
    }

    /**
     * Searches the stores near the place the user typed (a zip code or a city); an empty query
     * searches nothing.
     */
    protected void onSearchEditTextClicked(String query) {
        // A null, empty or whitespace-only query starts no loader and no search. The trimmed text
        // is both searched and tracked.
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            return;
        }
        startLoading();
        StoresManager.getInstance().findStores(SEARCH_RADIUS, MAX_SEARCH_RESULTS, query.trim(),
                new RequestCallbackFacade<StoreSearchResponse>() {
                    @Override
                    public void onComplete(StoreSearchResponse response) {
                        // A null response becomes a successful answer with no stores, which shows
                        // the not-found dialog.
                        onOperationComplete(new SimpleResponseProtocol(ResponseProtocol.StatusCode.OK, response != null ? response.getStores() : null));
                    }

                    @Override
                    public void onError(int responseCode, String responseMessage, Exception e) {
                        // Errors reach the same handler as failures, so the loader still stops.
                        onOperationComplete(new RequestCallback.ErrorResponse(responseCode, responseMessage));
                    }
                });
        Metrics.trackSection("Stores", "Search", query.trim());
    }

    /**
     * A store search's answer: its stores go on the map, or the not-found dialog shows.
     */
    @Override
    public void onOperationComplete(@NonNull ResponseProtocol response) {
        // Stopped before the view check, so the loader ends even when the screen is gone.
        stopLoading();
        if (storesView == null || !isAdded()) {
            return;
        }
        if (response.getCode().isSuccess()) {
            @SuppressWarnings("unchecked")
            List<Store> stores = (List<Store>) response.getBody();
            // The previous search's markers are cleared whether or not this one found stores.
            storesView.clearMarkers();
            if (stores == null || stores.isEmpty()) {
                isSearchResultPopulated = false;
                storesView.onNoStoresFound();
            } else {
                isSearchResultPopulated = true;
                storesView.populateStores(stores);
            }
        } else {
            String message = response.getMessage();
            // An empty error message falls back to the general error text.
            storesView.showMessage(!TextUtils.isEmpty(message) ? message : getString(R.string.general_error));
        }
    }

    /**
     * The phone row of a store's details: the dialer opens with the store's number.
     */
    @Override
    public void onDialPhoneClicked(Store store) {
        // A store without a phone number opens nothing.
        if (store != null && !TextUtils.isEmpty(store.getPhone())) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store.getPhone()));
            startActivity(intent);
            // A store without an id is tracked with an empty label.
            Metrics.trackSection("Store", "Call", store.getId() != null ? store.getId().toString() : "");
        }
    }

    /**
     * Opens the store's address in the map app.
     */
    protected void onDirectionsClicked(Store store) {
        if (store != null) {
            navigator.openInMap(StoresApi.Util.getReadableStoreAddress(store));
            Metrics.trackSection("Store", "Directions", store.getId() != null ? store.getId().toString() : "");
        }
    }

    /**
     * Makes the store the account's store (kept with the account on the device).
     */
    protected void onMakeMyStoreClicked(Store store) {
        if (store != null) {
            AccountService.getInstance().saveFavoriteStore(store);
            storesView.showMessage(getString(R.string.store_made_mine, store.getName()));
            Metrics.trackSection("Store", "My Store", store.getId() != null ? store.getId().toString() : "");
        }
    }
}
