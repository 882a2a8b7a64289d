package com.welsavel.shoecarnival.sections.checkout.pickupstore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.sdk.stores.StoresManager;
import com.welsavel.sdk.stores.request.Store;
import com.welsavel.sdk.stores.request.StoreSearchResponse;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.sections.checkout.CheckoutStepFragment;
import com.welsavel.shoecarnival.sections.checkout.bag.Bag;
import com.welsavel.shoecarnival.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Pick up in store for one product of the bag: the user names a place (a zip code or a city),
 * the stores near it (found through the store locator) are listed under it with their stock,
 * and the store chosen becomes the product's pickup store; the bag then shows it.
 */
public class PickupFragment extends CheckoutStepFragment implements PickupView.Controller {

    public static final String TAG = PickupFragment.class.getSimpleName();
    /**
     * The bag's product (a Bag.Item) the pickup is for.
     */
    public static final String ITEM_KEY = "PICKUP_ITEM_KEY";
    /**
     * How far (in miles) from the typed place the store locator looks.
     */
    private static final double PLACE_RADIUS = 100;

    private PickupView pickupView;
    private Bag.Item item;

    public static PickupFragment newInstance(Bundle bundle) {
        return withArguments(new PickupFragment(), bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments item stays null, and every query is then ignored. The store list, and
        // with it a store selection, is only reached when item is set.
        item = getArguments() != null ? (Bag.Item) getArguments().getSerializable(ITEM_KEY) : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        pickupView = new PickupView(getContext(), this);
        return pickupView;
    }

    @Override
    protected int getTitleRes() {
        return R.string.bag_pickup_title;
    }

    @Override
    public void onPause() {
        // Dialogs and the keyboard are closed before pausing so they don't outlive the screen.
        if (pickupView != null) {
            pickupView.dismissDialogs();
            Utility.hideKeyboard(getContext(), pickupView);
        }
        super.onPause();
    }

    @Override
    public void onBackArrowClicked() {
        navigator.back();
    }

    /**
     * The place is found with the store locator (a zip code or a city, as the stores screen
     * searches): the stores near the nearest store to it that have the product are asked for.
     */
    @Override
    public void onQuerySubmitted(final String query) {
        StoresManager storesManager = WelsavelSdk.getSdkFeature(StoresManager.class);
        // A missing item, a blank query or a missing store feature is ignored without a message.
        if (item == null || query == null || query.trim().isEmpty() || storesManager == null) {
            return;
        }
        Utility.hideKeyboard(getContext(), pickupView);
        navigator.startLoading();
        storesManager.findStores(PLACE_RADIUS, 1, query.trim(), new SdkRequestCallback<StoreSearchResponse>() {
            @Override
            public void onComplete(StoreSearchResponse response) {
                List<Store> stores = response != null ? response.getStores() : null;
                if (stores == null || stores.isEmpty()) {
                    onNoPlace();
                } else {
                    // The first store found stands for the place; availability is asked for around
                    // its coordinates.
                    fetchStores(stores.get(0).getLatitude(), stores.get(0).getLongitude());
                }
            }

            // Both error forms are shown as no results.
            @Override
            public void onError(int errorCode, String message) {
                onNoPlace();
            }

            @Override
            public void onError(int errorCode, String message, Exception e) {
                onNoPlace();
            }

            @Override
            public void onFatalError(Exception e) {
                // A fatal error is shown as having no network.
                navigator.stopLoading();
                if (pickupView != null) {
                    pickupView.showNoNetworkAccessDialog();
                }
            }
        });
    }

    private void onNoPlace() {
        navigator.stopLoading();
        if (pickupView != null) {
            pickupView.showNoResultsDialog();
        }
    }

    private void fetchStores(double latitude, double longitude) {
        // The loading started for the place search stays on through this request and stops here.
        checkoutApi.fetchStoreAvailability(item.getGrpid(), latitude, longitude, new CpaApiResponseRecipient() {
            @Override
            @SuppressWarnings("unchecked")
            public void onOperationComplete(@NonNull ResponseProtocol response) {
                navigator.stopLoading();
                if (pickupView == null) {
                    return;
                }
                // Any failure code is shown as having no network.
                if (!response.getCode().isSuccess()) {
                    pickupView.showNoNetworkAccessDialog();
                    return;
                }
                // The body is taken as a list of StorePickup, hence the suppressed warning.
                List<StorePickup> stores = (List<StorePickup>) response.getBody();
                if (stores == null || stores.isEmpty()) {
                    pickupView.showNoResultsDialog();
                    return;
                }
                List<Object> rows = new ArrayList<>();
                // The product comes first, then the stores; the view's list starts with it.
                rows.add(item);
                rows.addAll(stores);
                pickupView.setItems(rows);
            }
        });
    }

    /**
     * The chosen store becomes the product's pickup store; back in the bag it shows.
     */
    @Override
    public void onStoreSelected(StorePickup store) {
        navigator.startLoading();
        // The product's whole quantity is moved to the chosen store.
        checkoutApi.makeCartPickupInStore(item.getGrpid(), store.getPiid(), item.getQuantity(), new CpaApiResponseRecipient() {
            @Override
            public void onOperationComplete(@NonNull ResponseProtocol response) {
                navigator.stopLoading();
                if (response.getCode().isSuccess()) {
                    // On success the screen goes back; any failure is shown as having no network.
                    navigator.back();
                } else if (pickupView != null) {
                    pickupView.showNoNetworkAccessDialog();
                }
            }
        });
    }
}
