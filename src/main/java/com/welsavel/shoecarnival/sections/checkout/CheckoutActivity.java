package com.welsavel.shoecarnival.sections.checkout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.ecommerce.model.cart.Cart;
import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.sdk.utility.GsonParserUtils;
import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.sections.checkout.bag.Bag;
import com.welsavel.shoecarnival.sections.checkout.bag.BagManager;
import com.welsavel.shoecarnival.sections.checkout.bag.BagView;
import com.welsavel.shoecarnival.sections.checkout.login.LoginModalFragment;
import com.welsavel.shoecarnival.sections.checkout.options.OptionsActivity;
import com.welsavel.shoecarnival.sections.checkout.pickupstore.PickupFragment;
import com.welsavel.shoecarnival.sections.checkout.shipping.ShippingOption;

import java.util.ArrayList;
import java.util.List;

/**
 * The bag and checkout screen (started by Navigator.toBag / toCheckoutActivity): the bag first,
 * then the checkout steps the Navigator puts in its fragment container (sign in or guest, pickup
 * or shipping, address verification, payment, review, confirmation). It keeps the signed-in
 * user's saved addresses for the steps, and answers its caller RESULT_OK once an order is placed.
 */
public class CheckoutActivity extends MainActivity implements LoginModalFragment.LoginFragmentListener {

    public static final String TAG = CheckoutActivity.class.getSimpleName();

    protected AppToolBarService appToolBarService = AppToolBarService.getInstance();

    /**
     * The same list is kept for the whole activity. Its contents are replaced, never the list, so
     * a holder of getSavedAddresses() sees each new fetch.
     */
    private final List<Address> savedAddresses = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // The drawers belong to the main screen; checkout only goes forward and back.
        navigator.lockDrawer(true, Gravity.LEFT);
        navigator.lockDrawer(true, Gravity.RIGHT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu hidden on every checkout screen.
        return false;
    }

    /**
     * The bag is the first screen, on the back stack under the checkout steps: back from a step
     * comes back to it, and back on it closes the checkout.
     */
    @Override
    protected void addInitialFragment() {
        navigator.toFragment(BagFragment.newInstance());
    }

    /**
     * Left empty so no tutorial opens over checkout.
     */
    @Override
    protected void showTutorial() {
    }

    /**
     * Left empty so no rating prompt opens during checkout.
     */
    @Override
    protected void startAppRater() {
    }

    /**
     * The session (the menu's account state, the beacons) is the main screen's, as for the product
     * screens.
     */
    @Override
    protected void configureSession() {
    }

    @Override
    public void onFetchAddressSuccess(List<Address> addresses) {
        setSavedAddresses(addresses);
    }

    /**
     * The signed-in user's saved addresses, as last fetched (empty for a guest).
     */
    public List<Address> getSavedAddresses() {
        // This is the live list, not a copy; it is never null.
        return savedAddresses;
    }

    public void setSavedAddresses(List<Address> addresses) {
        // The list is cleared before adding, so null leaves it empty. Passing the list from
        // getSavedAddresses() also leaves it empty.
        savedAddresses.clear();
        if (addresses != null) {
            savedAddresses.addAll(addresses);
        }
    }

    /**
     * The order is placed: the gift card and rewards it spent are forgotten, the caller hears
     * RESULT_OK and the checkout closes.
     */
    public void finishAfterOrder() {
        BagManager bagManager = BagManager.INSTANCE;
        // The keys are copied first, so removeReward can change the applied rewards while the loop
        // runs.
        for (String certificate : new ArrayList<>(bagManager.getAppliedRewards().keySet())) {
            bagManager.removeReward(certificate);
        }
        bagManager.setAppliedReward(null);
        bagManager.removeGiftCard();
        // The result is set before finish() so the caller receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The bag: its products with their prices, pickup or shipping, the order summary with the
     * coupon and the shipping option, and the way into checkout.
     */
    public static class BagFragment extends CheckoutStepFragment implements BagView.Controller {

        private BagView bagView;
        private Bag bag;
        /**
         * Never null; each shipping-methods answer replaces it. onActivityResult reads positions
         * from it, so they refer to the options last shown.
         */
        private ArrayList<ShippingOption> shippingOptions = new ArrayList<>();

        public static BagFragment newInstance() {
            return new BagFragment();
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            bagView = new BagView(getContext());
            bagView.setController(this);
            return bagView;
        }

        @Override
        protected int getTitleRes() {
            return R.string.bag_title;
        }

        @Override
        protected void showNavigation() {
            appToolBarService.showCloseButton(true);
        }

        @Override
        public void onResume() {
            super.onResume();
            // The bag is fetched on every resume, so coming back from a checkout step, the pickup
            // screen or the options screen shows the server's current bag.
            fetchBag();
        }

        @Override
        protected void showError(String message) {
            super.showError(message);
            if (bagView != null) {
                bagView.showError(message);
            }
        }

        /**
         * Asks the server for the bag and shows it.
         */
        private void fetchBag() {
            navigator.startLoading();
            checkoutApi.fetchCart(new CpaApiResponseRecipient() {
                @Override
                public void onOperationComplete(@NonNull ResponseProtocol response) {
                    // Loading stops first in the answer, on success and failure alike.
                    navigator.stopLoading();
                    if (response.getCode().isSuccess()) {
                        showBag((Bag) response.getBody());
                    } else if (bagView != null) {
                        showError(response.getMessage());
                    }
                }
            });
        }

        /**
         * Shows the bag (the empty screen stays while it has no products) and passes its count on
         * to the bag badge's listeners.
         */
        private void showBag(Bag bag) {
            this.bag = bag;
            // The bag is stored and the count sent even when the view is gone.
            BagManager.INSTANCE.updateBag(bag);
            CheckoutManager checkoutManager = WelsavelSdk.getSdkFeature(CheckoutManager.class);
            if (checkoutManager != null) {
                checkoutManager.updateCartCount(bag.getBagTotalProductCount());
            }
            if (bagView != null && !bag.getBagProducts().isEmpty()) {
                bagView.configureBagView(bag);
            }
        }

        /**
         * A bag answer that carries errors shows the first one; the others show the bag.
         */
        private void onBagAnswer(Bag answer, JsonArray errors) {
            navigator.stopLoading();
            if (errors != null && errors.size() > 0) {
                // Only the first error is shown. The bag in that answer is neither stored nor
                // shown, so the previous bag stays.
                showError(new Gson().fromJson(errors.get(0), Cart.Error.class).getMessage());
            } else {
                showBag(answer);
            }
        }

        @Override
        public void onCheckoutNowClicked() {
            // Nothing happens before the first bag arrives or while the bag is empty.
            if (bag == null || bag.getBagProducts().isEmpty()) {
                return;
            }
            boolean pickupOnly = bag.isPickupInStore();
            if (AccountService.getInstance().isLoggedIn()) {
                // A signed-in user starts checkout here. A guest goes to the login modal, which is
                // told whether the bag is pickup only.
                checkoutApi.initiateCheckout();
                if (pickupOnly) {
                    navigator.toPickupInfo(false);
                } else {
                    navigator.toShipping(false);
                }
            } else {
                navigator.toAccountModalLogin(true, pickupOnly);
            }
        }

        @Override
        public void onContinueShoppingClicked() {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public void onCartItemRemoveClicked(final Bag.Item item) {
            navigator.startLoading();
            checkoutApi.removeCartItem(item.getGrpid(), new CpaApiResponseRecipient() {
                @Override
                public void onOperationComplete(@NonNull ResponseProtocol response) {
                    navigator.stopLoading();
                    if (response.getCode().isSuccess()) {
                        Bag answer = (Bag) response.getBody();
                        // The row is removed from the view directly. When the bag is now empty,
                        // showBag does not redraw it, so the last row would otherwise stay.
                        bagView.removeItem(item);
                        showBag(answer);
                    } else {
                        showError(response.getMessage());
                    }
                }
            });
        }

        @Override
        public void onChangeToPickUpClicked(Bag.Item item) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(PickupFragment.ITEM_KEY, item);
            navigator.toStorePickup(bundle);
        }

        @Override
        public void onChangeToShippedClicked(Bag.Item item) {
            navigator.startLoading();
            checkoutApi.makeCartShipTo(item.getQuantity(), item.getGrpid(), whenAccepted(new Runnable() {
                @Override
                public void run() {
                    navigator.stopLoading();
                    // After the change the bag is fetched again rather than taken from the answer.
                    fetchBag();
                }
            }));
        }

        @Override
        public void onShippingOptionsClicked() {
            navigator.startLoading();
            checkoutApi.fetchCartShippingMethods(new CpaApiResponseRecipient() {
                @Override
                @SuppressWarnings("unchecked")
                public void onOperationComplete(@NonNull ResponseProtocol response) {
                    navigator.stopLoading();
                    if (response.getCode().isSuccess() && response.getBody() != null) {
                        // A copy of the answer is kept here and in BagManager, and the same list
                        // goes to the options screen.
                        shippingOptions = new ArrayList<>((List<ShippingOption>) response.getBody());
                        BagManager.INSTANCE.setShippingOptions(shippingOptions);
                        navigator.toOptions(BagFragment.this, getString(R.string.shipping_method_title), shippingOptions);
                    } else {
                        showError(null);
                    }
                }
            });
        }

        /**
         * The shipping option chosen on the options screen goes to the cart, which answers with
         * its new totals.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A missing result or extra gives -1. Any position outside the list, such as 3 of 3
            // options, is ignored.
            int position = data != null ? data.getIntExtra(OptionsActivity.SELECTED_POSITION_KEY, -1) : -1;
            if (requestCode != OptionsActivity.REQUEST_CODE || resultCode != Activity.RESULT_OK
                    || position < 0 || position >= shippingOptions.size()) {
                return;
            }
            final ShippingOption option = shippingOptions.get(position);
            navigator.startLoading();
            checkoutApi.setCartShippingMethod(option.getId(), new CpaApiResponseRecipient() {
                @Override
                public void onOperationComplete(@NonNull ResponseProtocol response) {
                    navigator.stopLoading();
                    if (response.getCode().isSuccess()) {
                        // The option is remembered only after the cart accepts it.
                        BagManager.INSTANCE.setSelectedShippingOption(option);
                        fetchBag();
                    } else {
                        showError(response.getMessage());
                    }
                }
            });
        }

        /**
         * With a coupon on the bag, a tap takes it off; without one, it asks for a code to apply.
         */
        @Override
        public void onCouponCodeClicked() {
            // A tap with a coupon on the bag removes it at once, with no confirmation.
            if (bag != null && !TextUtils.isEmpty(bag.getCouponCode())) {
                navigator.startLoading();
                checkoutApi.removeCoupon(bag.getCouponCode(), bagCallback());
                return;
            }
            final EditText codeText = new EditText(getContext());
            codeText.setId(R.id.bag_coupon_code_entry);
            codeText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            codeText.setHint(R.string.bag_coupon_hint);
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.bag_coupon_add)
                    .setView(codeText)
                    .setPositiveButton(R.string.bag_coupon_apply, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Spaces are trimmed; a blank code sends nothing and the dialog just
                            // closes.
                            String code = codeText.getText().toString().trim();
                            if (!code.isEmpty()) {
                                navigator.startLoading();
                                checkoutApi.addCoupon(code, bagCallback());
                            }
                        }
                    })
                    .setNegativeButton(R.string.general_cancel, null)
                    .show();
        }

        private CheckoutManager.BagCallback bagCallback() {
            return new CheckoutManager.BagCallback() {
                @Override
                public void onComplete(Bag answer) {
                    // The raw answer's "errors" array decides whether the bag or its first error
                    // is shown.
                    onBagAnswer(answer, GsonParserUtils.getAsJsonArray(jsonResp, "errors"));
                }

                @Override
                public void onError(int code, String message, Exception e) {
                    showError(message);
                }
            };
        }

        @Override
        public void onFaqClicked() {
            navigator.toWebView(getString(R.string.bag_faq_url), getString(R.string.bag_faq));
        }
    }
}
