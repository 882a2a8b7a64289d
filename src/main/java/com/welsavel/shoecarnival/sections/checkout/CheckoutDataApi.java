/*
 * Wraps cart and checkout operations for screens and forwards each one either to the SDK's
 * CheckoutManager or to a GpRequest named by a string. Most methods that take a
 * CpaApiResponseRecipient build an anonymous callback, register it with addCallback, and then
 * start the request. That callback wraps the result in a SimpleResponseProtocol with status OK and
 * reports it through the base class's onOperationComplete, or reports failures through
 * onOperationError. The other methods hand the caller's callback on directly, and only addCoupon
 * and removeCoupon also register it. fetchCart is the only method that writes into the shared
 * BagManager singleton.
 */
package com.welsavel.shoecarnival.sections.checkout;

import static com.welsavel.shoecarnival.base.architecture.ResponseProtocol.StatusCode.OK;
import static com.welsavel.shoecarnival.base.architecture.ResponseProtocol.StatusCode.UNKNOWN_ERROR;

import android.content.Context;

import com.google.gson.JsonArray;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.catalog.CatalogManager;
import com.welsavel.sdk.ecommerce.model.cart.Cart;
import com.welsavel.sdk.ecommerce.model.cart.CartApi;
import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.sdk.ecommerce.network.cart.CartResponse;
import com.welsavel.sdk.network.BaseCallback;
import com.welsavel.sdk.network.GpCallback;
import com.welsavel.sdk.network.GpCallbackApi;
import com.welsavel.sdk.network.GpNetworkResponse;
import com.welsavel.sdk.network.GpRequest;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.CpaBaseModuleApi;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.base.architecture.SimpleResponseProtocol;
import com.welsavel.shoecarnival.sections.checkout.bag.Bag;
import com.welsavel.shoecarnival.sections.checkout.bag.BagManager;
import com.welsavel.shoecarnival.sections.checkout.payment.PaymentMethod;
import com.welsavel.shoecarnival.sections.checkout.pickupstore.StorePickup;
import com.welsavel.shoecarnival.sections.checkout.shipping.ShippingOption;

import io.card.payment.CreditCard;

import java.util.List;

public class CheckoutDataApi extends CpaBaseModuleApi {

    public static final String TAG = CheckoutDataApi.class.getSimpleName();

    /**
     * Static, so every instance shares it; it is used only to build the named GpRequests.
     */
    private static final WelsavelSdk sdk = WelsavelSdk.getDefaultInstance();
    /**
     * Looked up once per instance when the object is constructed.
     */
    private final CatalogManager catalogManager = WelsavelSdk.getSdkFeature(CatalogManager.class);
    private final CheckoutManager checkoutManager = WelsavelSdk.getSdkFeature(CheckoutManager.class);

    public CheckoutDataApi(Context context) {
        super(context);
    }

    public void initiateCheckout() {
        // make() is called with no callback, so neither a result nor an error reaches any caller.
        GpRequest<CartApi.ErrorApi> req = new GpRequest<>(sdk, "checkout_initiate");
        req.make();
    }

    public void removeCartItem(long grpid, final CpaApiResponseRecipient recipient) {
        CheckoutManager.BagCallback removeCartCallback = new CheckoutManager.BagCallback() {
            @Override
            public void onComplete(Bag bag) {
                ResponseProtocol response = new SimpleResponseProtocol(OK, bag);

                CheckoutDataApi.this.onOperationComplete(recipient, this, response);
            }

            @Override
            public void onError(int responseCode, String responseMessage, Exception e) {

                CheckoutDataApi.this.onOperationError(recipient, this, responseCode, responseMessage, e);
            }
        };
        // The callback is registered before the request is started, so it is already known to the
        // base class when a response comes back.
        addCallback(removeCartCallback);

        checkoutManager.doCartRemoveAsync(grpid, removeCartCallback);
    }

    public void fetchCart(final CpaApiResponseRecipient recipient) {
        CheckoutManager.BagCallback gpCallbackApi = new CheckoutManager.BagCallback() {

            @Override
            public void onComplete(Bag bag) {
                // A bag with a null product list is still reported as OK to the recipient but does
                // not replace the shared bag. A non-null but empty list does replace it.
                if (bag.getBagProducts() != null) {
                    BagManager.INSTANCE.updateBag(bag);
                }
                ResponseProtocol response = new SimpleResponseProtocol(OK, bag);

                CheckoutDataApi.this.onOperationComplete(recipient, this, response);
            }

            @Override
            public void onError(int responseCode, String responseMessage, Exception e) {

                CheckoutDataApi.this.onOperationError(recipient, this, responseCode, responseMessage, e);
            }

        };
        addCallback(gpCallbackApi);
        checkoutManager.doCartFetch(gpCallbackApi);
    }

    public void fetchOrder(GpCallbackApi callback) {
        // Passed straight through, with no registration and no wrapping of the result.
        checkoutManager.doOrderFetch(callback);

    }

    public void addToCart(int quantity, long productIdentifier, final CpaApiResponseRecipient recipient) {

        GpCallbackApi<CartResponse> gpCallbackApi = new GpCallback<CartResponse>(CartResponse.class) {
            @Override
            public void onComplete(CartResponse resp) {

                // The Bag is built from the response body. Unlike fetchCart, this does not update
                // the shared BagManager bag.
                Bag bag = new Bag(resp.getBody());
                ResponseProtocol response = new SimpleResponseProtocol(OK, bag);

                CheckoutDataApi.this.onOperationComplete(recipient, this, response);
            }

            @Override
            public void onError(int responseCode, String responseMessage, Exception e) {

                CheckoutDataApi.this.onOperationError(recipient, this, responseCode, responseMessage, e);
            }
        };
        addCallback(gpCallbackApi);
        checkoutManager.doCartAdd(quantity, productIdentifier, gpCallbackApi);
    }

    public void addCoupon(String couponCode, CheckoutManager.BagCallback bagCallbackApi) {
        // The caller's own callback is registered and then given to the manager, so results go
        // straight to the caller and not through onOperationComplete.
        addCallback(bagCallbackApi);
        checkoutManager.doPromoCodeSubmitAsync(couponCode, bagCallbackApi);
    }

    public void removeCoupon(String couponCode, CheckoutManager.BagCallback bagCallbackApi) {
        addCallback(bagCallbackApi);
        checkoutManager.doPromoCodeRemoveAsync(couponCode, bagCallbackApi);
    }

    public void fetchStoreAvailability(long grpId, double lat, double lng, final CpaApiResponseRecipient recipient) {

        CheckoutManager.StorePickupCallback callback = new CheckoutManager.StorePickupCallback() {
            @Override
            public void onComplete(List<StorePickup> resp) {
                // The store list is passed on as the response data unchanged, including when it is
                // empty.
                ResponseProtocol response = new SimpleResponseProtocol(OK, resp);

                CheckoutDataApi.this.onOperationComplete(recipient, this, response);
            }

            @Override
            public void onError(int responseCode, String responseMessage, Exception e) {

                CheckoutDataApi.this.onOperationError(recipient, this, responseCode, responseMessage, e);
            }
        };

        addCallback(callback);
        checkoutManager.doStoreAvailability(grpId, lat, lng, callback);
    }

    public void makeCartPickupInStore(long grpId, long pickupId, int quantity, final CpaApiResponseRecipient recipient) {
        BaseCallback baseCallback = new BaseCallback() {
            @Override
            public void onComplete(Object resp) {

                // resp is the "errors" array returned by processAndSerializeResponse below. Any
                // entry, even a single one, is reported as UNKNOWN_ERROR with the generic network
                // error text and a null exception. An empty array counts as success, and the
                // recipient receives that empty array as its data.
                boolean containsErrors = ((JsonArray) resp).size() > 0;

                if (containsErrors) {
                    CheckoutDataApi.this.onOperationError(recipient, this, UNKNOWN_ERROR.getCode(), CheckoutDataApi.this.context.getString(R.string.generic_network_error), null);
                } else {
                    ResponseProtocol response = new SimpleResponseProtocol(OK, resp);

                    CheckoutDataApi.this.onOperationComplete(recipient, this, response);
                }
            }

            @Override
            public void onError(int responseCode, String responseMessage, Exception e) {

                CheckoutDataApi.this.onOperationError(recipient, this, responseCode, responseMessage, e);
            }

            @Override
            public Object processAndSerializeResponse(GpNetworkResponse response) {

                // The full response object is kept in the callback's jsonResp field, but only its
                // "errors" member is passed on to onComplete.
                jsonResp = response.getResponseObject();
                return jsonResp.get("errors").getAsJsonArray();
            }
        };

        addCallback(baseCallback);

        checkoutManager.makeCartPickupInStore(grpId, pickupId, quantity, baseCallback);
    }

    public void fetchCartShippingMethods(final CpaApiResponseRecipient callback) {
        // This callback is not registered with addCallback; it calls the recipient directly.
        CheckoutManager.ShippingOptionsCallback cb = new CheckoutManager.ShippingOptionsCallback() {
            @Override
            public void onComplete(List<ShippingOption> resp) {

                callback.onOperationComplete(new SimpleResponseProtocol(OK, resp));
            }

            @Override
            public void onError(int responseCode, String responseMessage, Exception e) {

                // Failures arrive through onOperationComplete with status UNKNOWN_ERROR and null
                // data, so the recipient must check the status. The SDK's code, message and
                // exception are dropped.
                callback.onOperationComplete(new SimpleResponseProtocol(UNKNOWN_ERROR, null));
            }
        };

        checkoutManager.fetchCartShippingOptions(cb);
    }

    public void fetchCheckoutShippingMethods(final CpaApiResponseRecipient callback) {
        // Results are handled the same way as in fetchCartShippingMethods: no registration, and
        // errors are reported as a completed response with UNKNOWN_ERROR.
        CheckoutManager.ShippingOptionsCallback cb = new CheckoutManager.ShippingOptionsCallback() {
            @Override
            public void onComplete(List<ShippingOption> resp) {

                callback.onOperationComplete(new SimpleResponseProtocol(OK, resp));
            }

            @Override
            public void onError(int responseCode, String responseMessage, Exception e) {

                callback.onOperationComplete(new SimpleResponseProtocol(UNKNOWN_ERROR, null));
            }
        };

        // Unlike the cart variant, this goes through a named GpRequest on the shared sdk rather
        // than through the manager.
        GpRequest request = new GpRequest<>(sdk, "checkout_fetch_shipping_methods");
        request.make(cb);
    }

    public void fetchAddress(GpCallbackApi callback) {
        checkoutManager.doFetchShippingAddressesAsync(callback);
    }

    public GpRequest buildFetchPaymentRequest(GpCallbackApi callback) {
        // Returns whatever request the manager builds for this callback; nothing is registered
        // here.
        return checkoutManager.buildFetchPaymentMethodsRequest(callback);
    }

    public void fetchPayment(GpCallbackApi callback) {
        checkoutManager.doFetchPaymentMethodsAsync(callback);
    }

    public void setCartShippingMethod(String shipMethod, final CpaApiResponseRecipient recipient) {
        // Handled the same way as addToCart: the response body becomes a new Bag, which is
        // reported as OK, and the shared bag is not touched.
        GpCallbackApi<CartResponse> gpCallbackApi = new GpCallback<CartResponse>(CartResponse.class) {
            @Override
            public void onComplete(CartResponse resp) {

                Bag bag = new Bag(resp.getBody());
                ResponseProtocol response = new SimpleResponseProtocol(OK, bag);

                CheckoutDataApi.this.onOperationComplete(recipient, this, response);
            }

            @Override
            public void onError(int responseCode, String responseMessage, Exception e) {

                CheckoutDataApi.this.onOperationError(recipient, this, responseCode, responseMessage, e);
            }
        };
        addCallback(gpCallbackApi);
        checkoutManager.setCartShippingMethod(shipMethod, gpCallbackApi);
    }

    public void setBillingAddress(Address billAddr, GpCallbackApi callback) {
        checkoutManager.setBillingAddress(billAddr, callback);
    }

    public void setPayment(CreditCard card, GpCallbackApi callback) {
        checkoutManager.setPayment(card, callback);
    }

    public void setPayment(PaymentMethod paymentMethod, String cvv, GpCallbackApi callback) {
        checkoutManager.setPayment(paymentMethod, cvv, callback);
    }

    public void setShippingAddress(boolean saveAddress, Address address, CheckoutManager.ShippingAddressCallback callback) {
        // The callback is cast to GpCallbackApi. An object that does not implement that interface
        // throws ClassCastException here, before any request is made.
        GpRequest request = checkoutManager.buildSetShippingAddressRequest(address, (GpCallbackApi) callback);
        // The save flag is added after the request is built and before make(), so it is sent with
        // the request as a boxed Boolean.
        request.addElement("save_address", Boolean.valueOf(saveAddress));
        request.make();
    }

    public void setCheckoutShippingMethod(String shipMethodId, CheckoutManager.ErrorCallback callback) {
        // The same cast rule applies: the ErrorCallback must also be a GpCallbackApi, or a
        // ClassCastException is thrown.
        checkoutManager.doSetShippingMethodAsync(shipMethodId, (GpCallbackApi) callback);
    }

    public void setCheckoutPickupAddress(String firstName, String lastName, String email, boolean joinEmailList, GpCallback<Cart.Error> callback) {
        // The name, email and email-list choice are forwarded as given; no value is checked here.
        checkoutManager.setCheckoutPickupAddress(firstName, lastName, email, joinEmailList, callback);
    }

    public void doCheckoutLogin(String email, String password, GpCallbackApi<CartApi.ErrorApi> callback) {
        // The credentials are forwarded unchanged, and the caller's callback receives the result
        // directly.
        checkoutManager.doCheckoutLogin(email, password, callback);
    }

    public void setGiftCard(String giftCardNumber, String giftCardPin, CheckoutManager.GiftCardCallback giftCardCallback) {
        // The card number and PIN are passed on as given, with no format or length check in this
        // class.
        checkoutManager.setGiftCard(giftCardNumber, giftCardPin, giftCardCallback);
    }

    public void removeGiftCard(String giftCardNumber, String giftCardPin, CheckoutManager.ErrorCallback errorCallback) {
        checkoutManager.removeGiftCard(giftCardNumber, giftCardPin, errorCallback);
    }

    public GpRequest buildFetchRewardsRequest(CheckoutManager.RewardsCallback rewardsCallback) {
        // Like buildFetchPaymentRequest, this returns the manager's request object and registers
        // nothing.
        return checkoutManager.buildFetchRewardsRequest(rewardsCallback);
    }

    public void fetchRewards(CheckoutManager.RewardsCallback rewardsCallback) {
        checkoutManager.fetchRewards(rewardsCallback);
    }

    public void applyReward(String rewardId, CheckoutManager.ErrorCallback rewardsCallback) {
        // The reward id is forwarded unchanged, and errors reach the caller only through the given
        // ErrorCallback.
        checkoutManager.applyReward(rewardId, rewardsCallback);
    }

    public void removeReward(String rewardId, CheckoutManager.ErrorCallback rewardsCallback) {
        checkoutManager.removeReward(rewardId, rewardsCallback);
    }

    public void setEmail(String email, CheckoutManager.ErrorCallback errorCallback) {
        checkoutManager.setEmail(email, errorCallback);
    }

    public void basketSubmit(GpCallbackApi callback) {
        // Submits through the manager with the caller's callback; no state in this class changes.
        checkoutManager.doBasketSubmitAsync(callback);
    }

    public void makeCartShipTo(int setting, long contactId, CheckoutManager.ErrorCallback errorCallback) {
        // setting and contactId are forwarded unchanged; their meaning is set by the manager, not
        // by this class.
        checkoutManager.makeCartShipTo(setting, contactId, errorCallback);
    }
}
