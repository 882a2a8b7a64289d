package com.welsavel.sdk.ecommerce;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.SdkFeature;
import com.welsavel.sdk.config.ConfigManager;
import com.welsavel.sdk.ecommerce.model.cart.CartApi;
import com.welsavel.sdk.ecommerce.model.payment.PaymentCard;
import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.sdk.ecommerce.network.SimpleEcommerceRequest;
import com.welsavel.sdk.ecommerce.network.cards.ApplicablePaymentResponse;
import com.welsavel.sdk.ecommerce.network.cards.ApplicablePaymentsRequest;
import com.welsavel.sdk.ecommerce.network.cart.CartRequest;
import com.welsavel.sdk.ecommerce.network.cart.CartResponse;
import com.welsavel.sdk.ecommerce.network.payment.PaymentInstrumentsRequest;
import com.welsavel.sdk.ecommerce.network.payment.PaymentInstrumentsResponse;
import com.welsavel.sdk.ecommerce.network.shipping.ShippingAddressRequest;
import com.welsavel.sdk.ecommerce.network.shipping.ShippingAddressResponse;
import com.welsavel.sdk.ecommerce.network.shipping.ShippingMethodRequest;
import com.welsavel.sdk.ecommerce.network.shipping.ShippingMethodResponse;
import com.welsavel.sdk.network.GpCallbackApi;
import com.welsavel.sdk.network.GpRequest;
import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.sdk.network.response.SdkJsonObjectResponse;
import com.welsavel.sdk.utility.SdkEncrypter;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manager class responsible for creating, building, and making
 * basic eCommerce requests like user login/out, add/remove items
 * from cart, etc.
 */
public class ECommerceManager extends SdkFeature<Boolean> {

    /**
     * A non-localized string that identifies the "cart count" property in a PropertyChangeEvent object.
     */
    public static String CART_COUNT_PROPERTY_NAME = "welsaVel.eCommerce.cart_count";

    /**
     * This count is guarded by the cartCountListeners lock when it is read and written inside
     * synchronized blocks.
     */
    private long cartItemCount = 0l;
    /**
     * Listeners are held only through weak references, so registering a listener does not keep it
     * alive. Stale entries are pruned on each add and each update.
     */
    private final List<WeakReference<PropertyChangeListener>> cartCountListeners = new ArrayList<>();

    /**
     * Encodes a string using the SdkEncrypter; returns null when no SdkEncrypter is configured
     */
    private String encodeString(String value) {
        // Null is returned only when no SdkEncrypter is configured. When one is configured but
        // encoding throws, the empty string set below is returned instead, so callers can tell
        // these two cases apart.
        String encryptedValue = null;
        SdkEncrypter sdkEncrypter = ConfigManager.getInstance().getSdkEncrypter();

        if (sdkEncrypter != null) {
            // This default makes a failed encoding produce "" rather than null.
            encryptedValue = "";
            try {
                // The encoded value is trimmed, so any leading or trailing whitespace the
                // encrypter produces is never sent.
                encryptedValue = sdkEncrypter.getEncodedString(value).trim();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        return encryptedValue;
    }

    /**
     * Ensures that the single ECommerceManager instance was created
     */
    protected static void ensureInstance() {
        // A null feature lookup means the ECommerce feature was never registered with
        // WelsavelSdk. In that case this throws instead of returning null.
        if (WelsavelSdk.getSdkFeature(ECommerceManager.class) == null) {
            throw new IllegalStateException("Must start SDK ECommerce Feature with WelsavelSdk.with() first.");
        }
    }

    /**
     * Retrieves the {@code ECommerceManager} instance
     *
     * @throws IllegalStateException if {@link WelsavelSdk} isn't started first.
     */
    @Deprecated
    public static ECommerceManager getInstance() {
        // This check runs first so that callers get an IllegalStateException rather than a null
        // manager.
        ensureInstance();
        return WelsavelSdk.getSdkFeature(ECommerceManager.class);
    }

    /**
     * Adds a PropertyChangeListener to listen for changes in cart count
     */
    public void addCartCountListener(PropertyChangeListener listener) {
        // The listener list and the cart count share this one lock, so adding a listener, reading
        // the count and notifying listeners never interleave with each other.
        synchronized (cartCountListeners) {
            boolean doesExist = false;
            // This pass both prunes references whose listeners have been collected and checks for
            // an identical listener. Identity (==) is used rather than equals, so a distinct but
            // equal listener is still added.
            for (Iterator<WeakReference<PropertyChangeListener>> iterator = cartCountListeners.iterator();
                 iterator.hasNext(); ) {
                PropertyChangeListener existingListener = iterator.next().get();
                if (existingListener == null) {
                    iterator.remove();
                } else if (existingListener == listener) {
                    doesExist = true;
                }
            }

            if (!doesExist) {
                // Listeners are held only weakly. The caller must keep its own strong reference to
                // the listener, or it can be collected and silently stop receiving cart count
                // events.
                WeakReference<PropertyChangeListener> listenerRef = new WeakReference<>(listener);
                cartCountListeners.add(listenerRef);
            }
        }
    }

    /**
     * Builds a GpRequest that will retrieve the list of applicable payment methods for the user
     *
     * @param callback the callback for handling the response
     * @return the GpRequest
     */
    public GpRequest<ApplicablePaymentResponse> buildApplicablePaymentMethodsRequest(
            GpCallbackApi<ApplicablePaymentResponse> callback) {
        // Each build* method only configures a request and never sends it. The matching do*Async
        // method calls make() on it.
        return new GpRequest<>(getSdk(), "checkout_applicable_payment_methods", callback);
    }

    /**
     * Builds a GpRequest that will set the user's email on the basket.
     *
     * @param email    the user's email
     * @param callback the callback for handling the response
     * @param <C>      a subclass of CartApi
     * @return the GpRequest
     */
    public <C extends CartApi> GpRequest<C> buildBasketCustomerInfoRequest(String email,
            GpCallbackApi<C> callback) {
        GpRequest<C> request = new GpRequest<>(getSdk(), "basket_customer_info", callback);
        request.addElement("email", email);
        return request;
    }

    /**
     * Builds a GpRequest to submit a basket.
     *
     * @param callback the callback for handling the response
     * @param <C>      a subclass of CartApi
     * @return the GpRequest
     */
    public <C extends CartApi> GpRequest<C> buildBasketSubmitRequest(GpCallbackApi<C> callback) {
        return new GpRequest<>(getSdk(), "basket_submit", callback);
    }

    /**
     * Builds a GpRequest to add an item to the cart.
     *
     * @param quantity the quantity to add to the cart
     * @param productId the product ID of the item
     * @param callback the callback for handling the response
     * @param <C> a subclass of CartApi
     * @return the GpRequest
     */
    public <C extends CartApi> GpRequest<C> buildCardAddRequest(int quantity, String productId,
            GpCallbackApi<C> callback) {

        GpRequest<C> request = new GpRequest<>(getSdk(), "cart_add", callback);
        request.addElement("quantity", quantity);
        request.addElement("product_id", productId);
        return request;
    }

    /**
     * Builds a GpRequest to fetch the cart contents.
     *
     * @param callback the callback for handling the response
     * @param <C> a subclass of CartApi
     * @return the GpRequest
     */
    public <C extends CartApi> GpRequest<C> buildCartFetchRequest(GpCallbackApi<C> callback) {
        return new GpRequest<>(getSdk(), "cart_fetch", callback);
    }

    /**
     * Builds a GpRequest to remove an item from the cart
     *
     * @param index the index of the item to remove
     * @param callback the callback for handling the response
     * @param <C> a subclass of CartApi
     * @return the GpRequest
     */
    public <C extends CartApi> GpRequest<C> buildCartRemoveRequest(int index, GpCallbackApi<C> callback) {

        GpRequest<C> request = new GpRequest<>(getSdk(), "cart_remove", callback);
        request.addElement("index", index);
        return request;
    }

    /**
     * Builds a GpRequest to update an item's quantity in the cart.
     *
     * @param index the index of the item
     * @param quantity the new quantity for the item
     * @param callback the callback for handling the response
     * @param <C> a subclass of CartApi
     * @return the GpRequest
     */
    public <C extends CartApi> GpRequest<C> buildCartUpdateQuantityRequest(int index, int quantity,
            GpCallbackApi<C> callback) {

        GpRequest<C> request = new GpRequest<>(getSdk(), "cart_update_quantity", callback);
        request.addElement("index", index);
        request.addElement("quantity", quantity);
        return request;
    }

    /**
     * Builds a GpRequest to retrieve the checkout status for a user.
     *
     * @param callback the callback for handling the response
     * @param <C> a subclass of CartApi
     * @return the GpRequest
     */
    public <C extends CartApi> GpRequest<C> buildCheckoutStatusRequest(GpCallbackApi<C> callback) {
        return new GpRequest<>(getSdk(), "checkout_status", callback);
    }

    /**
     * Builds a GpRequest to submit a cart's checkout.
     *
     * @param callback the callback for handling the response
     * @param <C> a subclass of CartApi
     * @return the GpRequest
     */
    public <C extends CartApi> GpRequest<C> buildCheckoutSubmitRequest(GpCallbackApi<C> callback) {
        return new GpRequest<>(getSdk(), "checkout_submit", callback);
    }

    /**
     * Builds a GpRequest to retrieve the list of payment methods for the user.
     *
     * @param callback the callback for handling the response
     * @return the GpRequest
     */
    public GpRequest<PaymentInstrumentsResponse> buildFetchPaymentMethodsRequest(
            GpCallbackApi<PaymentInstrumentsResponse> callback) {
        return new GpRequest<>(getSdk(), "checkout_fetch_payment_methods", callback);
    }

    /**
     * Builds a GpRequest that will retrieve the user's shipping addresses.
     *
     * @param callback the callback for handling the response
     * @return the GpRequest
     */
    public GpRequest<ShippingAddressResponse> buildFetchShippingAddressesRequest(
            GpCallbackApi<ShippingAddressResponse> callback) {
        return new GpRequest<>(getSdk(), "fetch_addresses", callback);
    }

    /**
     * Builds a request that will fetch the shipping methods applicable for the cart's shipping address.
     *
     * @param callback the callback for handling the response
     * @return the GpRequest
     */
    public GpRequest buildFetchShippingMethodsRequest(GpCallbackApi<ShippingMethodResponse> callback) {
        return new GpRequest<>(getSdk(), "checkout_fetch_shipping_methods", callback);
    }

    /**
     * Builds a GpRequest to remove a gift card from the cart
     *
     * @param giftCardNumber the gift card number
     * @param callback the callback for handling the response
     * @return the GpRequest
     */
    public GpRequest buildGiftCardRemoveRequest(String giftCardNumber, GpCallbackApi callback) {

        GpRequest request = new GpRequest<>(getSdk(), "gift_card_remove", callback);
        request.addElement("gcNumber", giftCardNumber);
        return request;
    }

    /**
     * Builds a GpRequest to submit a gift card to the cart
     *
     * @param giftCardNumber the gift card number
     * @param pin the gift card PIN
     * @param callback the callback for handling the response
     * @return the GpRequest
     */
    public GpRequest buildGiftCardSubmitRequest(String giftCardNumber, String pin, GpCallbackApi callback) {

        GpRequest request = new GpRequest<>(getSdk(), "gift_card_submit", callback);
        request.addElement("gcNumber", giftCardNumber);
        request.addElement("gcPin", pin);
        return request;
    }

    /**
     * Builds a GpRequest to "clear" a login, meaning if the values are encrypted, then pass in
     * the encrypted versions.
     *
     * @param username the user's username to login (can be encrypted)
     * @param password the user's password to login (can be encrypted)
     * @param callback the callback for handling the response of clearing the login
     * @return the GpRequest
     */
    public GpRequest buildLoginRequest(String username, String password, GpCallbackApi callback) {
        GpRequest request = new GpRequest<>(getSdk(), "login", callback);
        request.addElement("username", username);
        request.addElement("password", password);
        // The zipcode element is always this fixed literal for every login and is never derived
        // from the user.
        request.addElement("zipcode", "USEGPS");
        return request;
    }

    /**
     * Builds a GpRequest to create a new user using the given parameters.
     *
     * @param email the new user's email
     * @param password the new user's password
     * @param firstName the new user's first name
     * @param lastName the new user's last name
     * @param isAddToEmailList {@code true} if the user wants to subscribed to receiving promotional emails,
     *                         {@code false} otherwise
     * @param callback the callback for handling the response
     */
    public GpRequest buildNewUserWithSubscribeOptionRequest(String email, String password,
            String firstName, String lastName, Boolean isAddToEmailList, GpCallbackApi callback) {

        GpRequest request = new GpRequest<>(getSdk(), "newuser", callback);
        JsonObject profileBody = new JsonObject();
        profileBody.addProperty("email", email);
        profileBody.addProperty("first_name", firstName);
        profileBody.addProperty("last_name", lastName);
        // The postal code in the profile is always this fixed literal and is never taken from
        // caller input.
        profileBody.addProperty("c_postalCode", "USEGPS");
        // The subscribe flag is left out of the profile entirely when it is null, so the server
        // receives no value rather than false.
        if (isAddToEmailList != null) {
            profileBody.addProperty("c_addToEmailList", isAddToEmailList);
        }
        // The profile travels as a nested JSON object, while the username and password are
        // top-level elements beside it.
        request.addElement("profile", profileBody);
        request.addElement("username", email);
        // The password passes through encodeString. It becomes null with no encrypter configured
        // and "" if encoding fails, while the username always stays as the plain email.
        password = encodeString(password);
        request.addElement("password", password);
        return request;
    }

    /**
     * Builds a GpRequest to submit a promotional code
     *
     * @param couponCode the coupon code
     * @param callback the callback for handling the response
     * @return the GpRequest
     */
    public GpRequest buildPromoCodeSubmitRequest(String couponCode, GpCallbackApi callback) {

        GpRequest request = new GpRequest<>(getSdk(), "promo_code_submit", callback);
        request.addElement("couponCode", couponCode);
        return request;
    }

    /**
     * Builds a GpRequest to retrieve info for the promotion with the given ID
     *
     * @param promoId the promotion ID
     * @param callback the callback for handling the response
     * @return the GpRequest
     */
    public GpRequest buildPromotionsRequest(String promoId, GpCallbackApi callback) {

        GpRequest request = new GpRequest<>(getSdk(), "promotions", callback);
        request.addElement("promotion_id", promoId);
        return request;
    }

    /**
     * Builds a GpRequest to set the billing address on the current cart.
     *
     * @param address the billing address
     * @param callback the callback for handling the response
     * @param <C> a subclass of CartApi
     * @return the GpRequest
     */
    public <C extends CartApi> GpRequest<C> buildSetBillingAddressRequest(Address address,
            GpCallbackApi<C> callback) {

        GpRequest<C> request = new GpRequest<>(getSdk(), "checkout_set_billing_address", callback);
        // The Address is round-tripped through Gson to obtain a mutable JsonObject, so that extra
        // properties can be added before it is attached. Its field names come from the Address
        // serialization.
        Gson gson = new Gson();
        // Gson calls are routed through GsonInstrumentation rather than called directly on gson,
        // so that the New Relic agent can observe them.
        JsonObject addressJsonObject = GsonInstrumentation.fromJson(gson, GsonInstrumentation.toJson(gson, address),
                JsonObject.class);

        // extra address fields, always sent empty
        addressJsonObject.addProperty("suffix",
                "");
        addressJsonObject.addProperty("salutation",
                "");
        addressJsonObject.addProperty("title",
                "");
        addressJsonObject.addProperty("post_box",
                "");

        // The address is sent as a nested object under "address", not as flattened elements.
        request.addElement("address", addressJsonObject);
        return request;
    }

    /**
     * Builds a GpRequest to set the cart's customer info information.
     *
     * @param email the user's email
     * @param callback the callback for handling the response
     * @param <C> a subclass of CartApi
     * @return the GpRequest
     */
    public <C extends CartApi> GpRequest<C> buildSetCustomerInfoRequest(String email,
            GpCallbackApi<C> callback) {

        // This sends the same operation and element as buildBasketCustomerInfoRequest.
        GpRequest<C> request = new GpRequest<>(getSdk(), "basket_customer_info", callback);
        request.addElement("email", email);
        return request;
    }

    /**
     * Builds a GpRequest to set the cart's payment method.
     *
     * @param card the payment method to set
     * @param id the ID for the payment method
     * @param callback the callback for handling the response
     * @param <C> a subclass of CartApi
     * @return the GpRequest
     */
    public <C extends CartApi> GpRequest<C> buildSetPaymentMethodRequest(PaymentCard card, String id,
            GpCallbackApi<C> callback) {

        GpRequest<C> request = new GpRequest<>(getSdk(), "basket_payment_instruments", callback);

        Gson gson = new Gson();
        // The card is serialized through Gson into a JsonObject, so every serialized field of
        // PaymentCard is sent under "payment_card" next to the separate ID element.
        JsonObject paymentCardObject = GsonInstrumentation.fromJson(gson, GsonInstrumentation.toJson(gson, card),
                JsonObject.class);
        request.addElement("payment_method_id", id);
        request.addElement("payment_card", paymentCardObject);
        return request;
    }

    /**
     * Builds a GpRequest to set the shipping address on the cart.
     *
     * @param address the {@link Address} of the shipping address
     * @param callback the callback for handling the response
     * @param <C> a subclass of CartApi
     * @return the GpRequest
     */
    public <C extends CartApi> GpRequest<C> buildSetShippingAddressRequest(Address address,
            GpCallbackApi<C> callback) {

        GpRequest<C> request = new GpRequest<>(getSdk(), "checkout_set_shipping_address", callback);
        Gson gson = new Gson();
        // This is the same round-trip as the billing builder. The empty extra fields that follow
        // must stay in step with the billing and deprecated paths.
        JsonObject addressJsonObject = GsonInstrumentation.fromJson(gson, GsonInstrumentation.toJson(gson, address),
                JsonObject.class);

        // extra address fields, always sent empty
        addressJsonObject.addProperty("suffix",
                "");
        addressJsonObject.addProperty("salutation",
                "");
        addressJsonObject.addProperty("title",
                "");
        addressJsonObject.addProperty("post_box",
                "");

        request.addElement("address", addressJsonObject);
        return request;
    }

    /**
     * Builds a GpRequest to set the shipping method on the cart.
     *
     * @param shippingId the ID for the shipping method
     * @param callback the callback for handling the response
     * @param <C> a subclass of CartApi
     * @return the GpRequest
     */
    public <C extends CartApi> GpRequest<C> buildSetShippingMethodRequest(String shippingId,
            GpCallbackApi<C> callback) {

        GpRequest<C> request = new GpRequest<>(getSdk(), "checkout_set_shipping_method", callback);
        request.addElement("shippingid", shippingId);
        return request;
    }

    /**
     * Encrypts a string using the configured SdkEncrypter.
     */
    @Deprecated
    public String encryptString(String value) {
        return encodeString(value);
    }

    /**
     * Creates and asynchronously makes a request to create a new user using the given parameters.
     *
     * @param email the new user's email
     * @param password the new user's password
     * @param firstName the new user's first name
     * @param lastName the new user's last name
     * @param callback the callback for handling the response
     */
    public GpRequest createNewUserAsync(String email, String password, String firstName, String lastName,
            GpCallbackApi callback) {
        // This overload always sends false for the subscribe flag, so the c_addToEmailList
        // property is always present in the profile.
        return this.createNewUserWithSubscribeOptionAsync(email, password, firstName,
                lastName, false, callback);
    }

    /**
     * Creates and asynchronously makes a request to create a new user using the given parameters.
     *
     * @param email the new user's email
     * @param password the new user's password
     * @param firstName the new user's first name
     * @param lastName the new user's last name
     * @param requestCallback the callback for handling the response
     */
    @Deprecated
    public void createNewUserAsync(String email, String password, String firstName, String lastName,
            SdkRequestCallback<SdkJsonObjectResponse> requestCallback) {
        // This overload always sends false for the subscribe flag, so the c_addToEmailList
        // property is always present in the profile.
        this.createNewUserWithSubscribeOptionAsync(email, password, firstName, lastName,
                false, requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to create a new user using the given parameters.
     *
     * @param email the new user's email
     * @param password the new user's password
     * @param firstName the new user's first name
     * @param lastName the new user's last name
     * @param isAddToEmailList {@code true} if the user wants to subscribed to receiving promotional emails,
     *                         {@code false} otherwise
     * @param callback the callback for handling the response
     */
    public GpRequest createNewUserWithSubscribeOptionAsync(String email, String password, String firstName,
            String lastName, Boolean isAddToEmailList, GpCallbackApi callback) {
        
        // The builder has already added the profile, username and encoded password. The same
        // elements are added again below, with the password encoded a second time from the raw
        // argument.
        GpRequest request = this.buildNewUserWithSubscribeOptionRequest(email, password, firstName, lastName, isAddToEmailList, callback);
        JsonObject profileBody = new JsonObject();
        profileBody.addProperty("email", email);
        profileBody.addProperty("first_name", firstName);
        profileBody.addProperty("last_name", lastName);
        profileBody.addProperty("c_postalCode", "USEGPS");
        if (isAddToEmailList != null) {
            profileBody.addProperty("c_addToEmailList", isAddToEmailList);
        }
        request.addElement("profile", profileBody);
        request.addElement("username", email);
        password = encodeString(password);
        request.addElement("password", password);
        request.make();
        return request;
    }

    /**
     * Asynchronously creates and makes a request to create a new user using the given parameters.
     *
     * @param email the new user's email
     * @param password the new user's password
     * @param firstName the new user's first name
     * @param lastName the new user's last name
     * @param isAddToEmailList {@code true} if the user wants to subscribed to receiving promotional emails,
     *                         {@code false} otherwise
     * @param requestCallback the callback for handling the response
     */
    @Deprecated
    public void createNewUserWithSubscribeOptionAsync(String email, String password, String firstName,
            String lastName, Boolean isAddToEmailList, SdkRequestCallback<SdkJsonObjectResponse> requestCallback) {
        // This deprecated path builds the newuser request by hand instead of calling the builder.
        // Any change to the profile fields has to be mirrored here as well.
        SimpleEcommerceRequest request = new SimpleEcommerceRequest(getSdk(),
                "newuser");

        JsonObject profileBody = new JsonObject();
        profileBody.addProperty("email", email);
        profileBody.addProperty("first_name", firstName);
        profileBody.addProperty("last_name", lastName);
        profileBody.addProperty("c_postalCode", "USEGPS");

        if (isAddToEmailList != null) {
            profileBody.addProperty("c_addToEmailList", isAddToEmailList);
        }

        request.addElement("profile", profileBody);
        request.addElement("username", email);
        // The encoded password replaces the parameter. It is null when no encrypter is configured
        // and "" if encoding fails.
        password = encodeString(password);
        request.addElement("password", password);
        request.make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to retrieve the list of applicable payment methods for
     * the user.
     *
     * @param callback the ApplicablePaymentResponse GpCallbackApi {@link GpCallbackApi}
     * @return the GpRequest
     */
    public GpRequest<ApplicablePaymentResponse> doApplicablePaymentMethodsAsync(
            GpCallbackApi<ApplicablePaymentResponse> callback) {
        GpRequest<ApplicablePaymentResponse> request = buildApplicablePaymentMethodsRequest(callback);
        // Unlike most of the callback-based methods, this one passes the callback to make() as
        // well as to the request constructor.
        request.make(callback);
        return request;
    }

    /**
     * Asynchronously creates and makes a request to retrieve the list of applicable payment methods for
     * the user.
     *
     * @param requestCallback the ApplicablePaymentResponse callback result
     * {@link SdkRequestCallback}
     */
    @Deprecated
    public void doApplicablePaymentMethodsAsync(
            SdkRequestCallback<ApplicablePaymentResponse> requestCallback) {
        new ApplicablePaymentsRequest(getSdk(), "checkout_applicable_payment_methods",
                ApplicablePaymentResponse.class).make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to set the user's email on the basket.
     *
     * @param email    the user's email
     * @param callback the callback for handling the response
     * @param <C>      a subclass of CartApi
     * @return the GpRequest for the operation
     */
    public <C extends CartApi> GpRequest<C> doBasketCustomerInfoAsync(String email,
            GpCallbackApi<C> callback) {
        // The builder already sets "email", and it is added again on the next line before the
        // request is sent.
        GpRequest<C> request = buildBasketCustomerInfoRequest(email, callback);
        request.addElement("email", email);
        request.make();
        return request;
    }

    /**
     * Asynchronously creates and makes a request to set the user's email on the basket.
     *
     * @param email           the user's email
     * @param requestCallback the callback for handling the response
     */
    @Deprecated
    public void doBasketCustomerInfoAsync(String email, SdkRequestCallback<CartResponse> requestCallback) {
        CartRequest request = new CartRequest(getSdk(),
                "basket_customer_info", CartResponse.class);
        request.addElement("email", email);
        request.make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to submit a basket, retrieving the resulting CartResponse
     * with a C object
     *
     * @param callback the GpCallbackApi that handles submit basket responses
     * @param <C>      a subclass of CartApi
     * @return the GpRequest for the operation
     */
    public <C extends CartApi> GpRequest<C> doBasketSubmitAsync(GpCallbackApi<C> callback) {
        GpRequest<C> request = buildBasketSubmitRequest(callback);
        request.make(callback);
        return request;
    }

    /**
     * Asynchronously creates and makes a request to submit a basket, retrieving the resulting CartResponse.
     *
     * @param requestCallback the callback for handling the response of retrieving the CartResponse
     */
    @Deprecated
    public void doBasketSubmitAsync(SdkRequestCallback<CartResponse> requestCallback) {
        CartRequest request = new CartRequest(getSdk(), "basket_submit",
                CartResponse.class);
        request.make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to add an item to the cart
     *
     * @param quantity the quantity to add to the cart
     * @param productId the product ID of the item
     * @param callback the GpCallbackApi that handles add item to cart responses
     * @param <C>      a subclass of CartApi
     * @return the GpRequest for the operation
     */
    public <C extends CartApi> GpRequest<C> doCartAddAsync(int quantity, String productId,
            GpCallbackApi<C> callback) {
        GpRequest<C> request = buildCardAddRequest(quantity, productId, callback);
        request.make();
        return request;
    }

    /**
     * Asynchronously creates and makes a request to add an item to the cart.
     *
     * @param quantity the quantity to add to the cart
     * @param productId the product ID of the item
     * @param requestCallback the callback for handling the response of adding the item to the cart
     */
    @Deprecated
    public void doCartAddAsync(int quantity, String productId, SdkRequestCallback<CartResponse> requestCallback) {
        CartRequest request = new CartRequest(getSdk(), "cart_add",
                CartResponse.class);
        request.addElement("quantity", quantity);
        request.addElement("product_id", productId);
        request.make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to retrieve a user's cart contents.
     *
     * @param callback the GpCallbackApi that handles fetches cart
     * @param <C>      a subclass of CartApi
     * @return the GpRequest for the operation
     */
    public <C extends CartApi> GpRequest<C> doCartFetchAsync(GpCallbackApi<C> callback) {
        GpRequest<C> request = buildCartFetchRequest(callback);
        request.make();
        return request;
    }

    /**
     * Asynchronously creates and makes a request to retrieve a user's cart contents.
     *
     * @param requestCallback the callback for handling the response of retrieving the CartResponse
     */
    @Deprecated
    public void doCartFetchAsync(SdkRequestCallback<CartResponse> requestCallback) {
        CartRequest request = new CartRequest(getSdk(), "cart_fetch",
                CartResponse.class);
        request.make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to remove an item from the cart
     *
     * @param index the index of the item to remove
     * @param callback the GpCallbackApi that handles removing item from cart responses
     * @param <C>      a subclass of CartApi
     * @return the GpRequest for the operation
     */
    public <C extends CartApi> GpRequest<C> doCartRemoveAsync(int index, GpCallbackApi<C> callback) {
        // The builder already sets "index", and it is added again on the next line before the
        // request is sent.
        GpRequest<C> request = buildCartRemoveRequest(index, callback);
        request.addElement("index", index);
        request.make();
        return request;
    }

    /**
     * Asynchronously creates and makes a request to remove an item from the cart.
     *
     * @param index the index of the item to remove
     * @param requestCallback the callback for handling the response of removing the item from the cart
     */
    @Deprecated
    public void doCartRemoveAsync(int index, SdkRequestCallback<CartResponse> requestCallback) {
        CartRequest request = new CartRequest(getSdk(), "cart_remove",
                CartResponse.class);
        request.addElement("index", index);
        request.make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to update an item in the cart's quantity
     *
     * @param index the index of the item to update
     * @param quantity the new quantity for the item
     * @param callback the GpCallbackApi that handles update item in cart responses
     * @param <C>      a subclass of CartApi
     * @return the GpRequest for the operation
     */
    public <C extends CartApi> GpRequest<C> doCartUpdateQuantityAsync(int index, int quantity,
            GpCallbackApi<C> callback) {
        GpRequest<C> request = buildCartUpdateQuantityRequest(index, quantity, callback);
        // The callback is passed to make() here as well as to the builder.
        request.make(callback);
        return request;
    }

    /**
     * Asynchronously creates and makes a request to update an item's quantity in the cart.
     *
     * @param index the index of the item to update
     * @param quantity the new quantity for the item
     * @param requestCallback the callback for handling the response to updating the item in the cart
     */
    @Deprecated
    public void doCartUpdateQuantityAsync(int index, int quantity,
            SdkRequestCallback<CartResponse> requestCallback) {
        CartRequest request = new CartRequest(getSdk(),
                "cart_update_quantity", CartResponse.class);
        request.addElement("index", index);
        request.addElement("quantity", quantity);
        request.make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to check the checkout status for a user
     *
     * @param callback the GpCallbackApi that handles checkout status responses
     * @param <C>      a subclass of CartApi
     * @return the GpRequest for the operation
     */
    public <C extends CartApi> GpRequest<C> doCheckoutStatusAsync(GpCallbackApi<C> callback) {
        GpRequest<C> request = buildCheckoutStatusRequest(callback);
        request.make();
        return request;
    }

    /**
     * Asynchronously creates and makes a request to check the checkout status for a user.
     *
     * @param requestCallback the callback for handling the response of checking the checkout status
     */
    @Deprecated
    public void doCheckoutStatusAsync(SdkRequestCallback<CartResponse> requestCallback) {
        CartRequest request = new CartRequest(getSdk(), "checkout_status",
                CartResponse.class);
        request.make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to submit a cart for checkout
     *
     * @param callback the GpCallbackApi that handles cart checkout submit responses
     * @param <C>      a subclass of CartApi
     * @return the GpRequest for the operation
     */
    public <C extends CartApi> GpRequest<C> doCheckoutSubmitAsync(GpCallbackApi<C> callback) {
        GpRequest<C> request = buildCheckoutSubmitRequest(callback);
        request.make();
        return request;
    }

    /**
     * Asynchronously creates and makes a request to submit a cart for checkout.
     *
     * @param requestCallback the callback for handling the response of submitting the cart for checkout
     */
    @Deprecated
    public void doCheckoutSubmitAsync(SdkRequestCallback<CartResponse> requestCallback) {
        CartRequest request = new CartRequest(getSdk(), "checkout_submit",
                CartResponse.class);
        request.make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to remove a gift card from the cart
     *
     * @param giftCardNumber the gift card number
     * @param callback the GpCallbackApi that handles gift card removal responses
     * @return the GpRequest for the operation
     */
    public GpRequest doGiftCardRemoveAsync(String giftCardNumber, GpCallbackApi callback) {
        GpRequest request = buildGiftCardRemoveRequest(giftCardNumber, callback);
        request.make(callback);
        return request;
    }

    /**
     * Asynchronously creates and makes a request to remove a gift card from the cart.
     *
     * @param giftCardNumber  the gift card number
     * @param requestCallback the callback for handling the response of removing the gift card
     */
    @Deprecated
    public void doGiftCardRemoveAsync(String giftCardNumber,
            SdkRequestCallback<SdkJsonObjectResponse> requestCallback) {
        SimpleEcommerceRequest request = new SimpleEcommerceRequest(getSdk(),
                "gift_card_remove");
        request.addElement("gcNumber", giftCardNumber);
        request.make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to submit a gift card to the cart
     *
     * @param giftCardNumber the gift card number
     * @param pin the gift card PIN
     * @param callback the GpCallbackApi that handles gift card submission responses
     * @return the GpRequest for the operation
     */
    public GpRequest doGiftCardSubmitAsync(String giftCardNumber, String pin, GpCallbackApi callback) {
        GpRequest request = buildGiftCardSubmitRequest(giftCardNumber, pin, callback);
        request.make(callback);
        return request;
    }

    /**
     * Asynchronously creates and makes a request to submit a gift card to the cart.
     *
     * @param giftCardNumber  the gift card number
     * @param pin the gift card PIN
     * @param requestCallback the callback for handling the response of submitting the gift card
     */
    @Deprecated
    public void doGiftCardSubmitAsync(String giftCardNumber, String pin,
            SdkRequestCallback<CartResponse> requestCallback) {
        CartRequest request = new CartRequest(getSdk(),
                "gift_card_submit", CartResponse.class);
        request.addElement("gcNumber", giftCardNumber);
        request.addElement("gcPin", pin);
        request.make(requestCallback);
    }

    @Override
    protected Boolean doInBackground() {
        // Feature startup does no background work here and always reports success.
        return true;
    }

    /**
     * Creates and asynchronously makes a request to login to a user's account, after encrypting the
     * password.
     *
     * @param username the user's username to login
     * @param password the user's password to login
     * @param callback the callback for handling the response to this call
     */
    public GpRequest doLoginAsync(String username, String password, GpCallbackApi callback) {

        // Only the password is encoded. The username is sent exactly as given, and a null or ""
        // result from encodeString is passed on unchanged.
        password = encodeString(password);

        return doClearLoginAsync(username, password, callback);
    }

    /**
     * Asynchronously creates and makes a request to login to a user's account, after encrypting the
     * password.
     *
     * @param username        the user's username to login
     * @param password        the user's password to login
     * @param requestCallback the callback for handling the response to this call
     */
    @Deprecated
    public void doLoginAsync(String username, String password,
            SdkRequestCallback<SdkJsonObjectResponse> requestCallback) {

        // Only the password is encoded. The username is sent exactly as given.
        password = encodeString(password);

        doClearLoginAsync(username, password, requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to login to a user's account, after encrypting the
     * username
     * and the password.
     *
     * @param username the user's username to login
     * @param password the user's password to login
     * @param callback the callback for handling the response to this call
     */
    public GpRequest doLoginAsyncEncryptBoth(String username, String password, GpCallbackApi callback) {
        // The username and password are both encoded. If no encrypter is configured, both become
        // null before the request is built.
        username = encodeString(username);
        password = encodeString(password);
        return doClearLoginAsync(username, password, callback);
    }

    /**
     * Asynchronously creates and makes a request to login to a user's account, after encrypting the
     * username
     * and the password.
     *
     * @param username        the user's username to login
     * @param password        the user's password to login
     * @param requestCallback the callback for handling the response to this call
     */
    @Deprecated
    public void doLoginAsyncEncryptBoth(String username, String password,
            SdkRequestCallback<SdkJsonObjectResponse> requestCallback) {
        // The username and password are both encoded. If no encrypter is configured, both become
        // null before the request is built.
        username = encodeString(username);
        password = encodeString(password);
        doClearLoginAsync(username, password, requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to clear the login, meaning if the values are encrypted,
     * then pass in the encrypted versions.
     *
     * @param username the user's username to login
     * @param password the user's password to login
     * @param callback the callback for handling the response of clearing the login
     * @return the GpRequest for the operation
     */
    public GpRequest doClearLoginAsync(String username, String password, GpCallbackApi callback) {
        // The values are sent exactly as received, with no encoding. Callers that want encryption
        // must encode the values first or use doLoginAsync.
        GpRequest request = buildLoginRequest(username, password, callback);
        request.make();
        return request;
    }

    /**
     * Asynchronously creates and makes a request to clear the login, meaning if the values are encrypted,
     * then pass in the encrypted versions.
     *
     * @param username        the user's username to login
     * @param password        the user's password to login
     * @param requestCallback the callback for handling the response of clearing the login
     */
    @Deprecated
    public void doClearLoginAsync(String username, String password,
            SdkRequestCallback<SdkJsonObjectResponse> requestCallback) {
        SimpleEcommerceRequest request = new SimpleEcommerceRequest(getSdk(),
                "login");
        request.addElement("username", username);
        request.addElement("password", password);
        // This has the same fixed zipcode literal as buildLoginRequest. The two must be kept in
        // step.
        request.addElement("zipcode", "USEGPS");
        request.make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to get payment methods for the user
     *
     * @param callback the callback for handling the response for getting the list of payment methods
     */
    public GpRequest<PaymentInstrumentsResponse> doFetchPaymentMethodsAsync(
            GpCallbackApi<PaymentInstrumentsResponse> callback) {
        GpRequest<PaymentInstrumentsResponse> request = buildFetchPaymentMethodsRequest(callback);
        request.make();
        return request;
    }

    /**
     * Asynchronously creates and makes a request to get payment methods for the user
     *
     * @param requestCallback the callback for handling the response for getting the list of payment methods
     */
    @Deprecated
    public void doFetchPaymentMethodsAsync(SdkRequestCallback<PaymentInstrumentsResponse> requestCallback) {
        new PaymentInstrumentsRequest(getSdk(), "checkout_fetch_payment_methods",
                PaymentInstrumentsResponse.class).make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to get shipping addresses for the user
     *
     * @param callback the callback for handling the response for getting the list of shipping addresses
     */
    public GpRequest<ShippingAddressResponse> doFetchShippingAddressesAsync(
            GpCallbackApi<ShippingAddressResponse> callback) {
        GpRequest<ShippingAddressResponse> request = buildFetchShippingAddressesRequest(callback);
        request.make();
        return request;
    }

    /**
     * Asynchronously creates and makes a request to get shipping addresses for the user
     *
     * @param requestCallback the callback for handling the response for getting the list of shipping
     *                        addresses
     */
    @Deprecated
    public void doFetchShippingAddressesAsync(SdkRequestCallback<ShippingAddressResponse> requestCallback) {
        new ShippingAddressRequest(getSdk(), "fetch_addresses",
                ShippingAddressResponse.class).make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to fetch the shipping methods applicable for the cart's
     * shipping address.
     *
     * @param callback the callback for handling the response of fetching the shipping method
     */
    public GpRequest doFetchShippingMethodsAsync(GpCallbackApi<ShippingMethodResponse> callback) {
        GpRequest request = buildFetchShippingMethodsRequest(callback);
        request.make();
        return request;
    }

    /**
     * Asynchronously creates and makes a request to fetch the shipping methods applicable for the cart's
     * shipping address.
     *
     * @param requestCallback the callback for handling the response of fetching the shipping methods
     */
    @Deprecated
    public void doFetchShippingMethodsAsync(SdkRequestCallback<ShippingMethodResponse> requestCallback) {
        new ShippingMethodRequest(getSdk(), "checkout_fetch_shipping_methods",
                ShippingMethodResponse.class).make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to log out.
     *
     * @param callback the callback for handling the response to the logout call
     */
    public GpRequest doLogoutAsync(GpCallbackApi callback) {
        // The logout request is built without a callback, and the callback is supplied only to
        // make().
        GpRequest request = new GpRequest<>(getSdk(), "logout");
        request.make(callback);
        return request;
    }

    /**
     * Asynchronously creates and makes a request to log out.
     *
     * @param requestCallback the callback for handling the response to the logout call
     */
    @Deprecated
    public void doLogoutAsync(SdkRequestCallback<SdkJsonObjectResponse> requestCallback) {
        new SimpleEcommerceRequest(getSdk(), "logout").make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to submit a promotional code
     *
     * @param couponCode the coupon code
     * @param callback the callback for handling the response
     * @return the GpRequest
     */
    public GpRequest doPromoCodeSubmitAsync(String couponCode, GpCallbackApi callback) {

        GpRequest request = buildPromoCodeSubmitRequest(couponCode, callback);
        request.make();
        return request;
    }

    /**
     * Asynchronously creates and makes a request to submit a promotional code.
     *
     * @param couponCode the coupon code
     * @param requestCallback the callback for handling the response to this request
     */
    @Deprecated
    public void doPromoCodeSubmitAsync(String couponCode,
            SdkRequestCallback<SdkJsonObjectResponse> requestCallback) {
        SimpleEcommerceRequest request = new SimpleEcommerceRequest(getSdk(),
                "promo_code_submit");
        request.addElement("couponCode", couponCode);
        request.make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to retrieve info for the promotion with the given ID
     *
     * @param promoId the promotion ID
     * @param callback the callback for handling the response
     * @return the GpRequest
     */
    public GpRequest doPromotionsAsync(String promoId, GpCallbackApi callback) {
        GpRequest request = buildPromotionsRequest(promoId, callback);
        request.make(callback);
        return request;
    }

    /**
     * Asynchronously creates and makes a request to retrieve info for the promotion with the given ID.
     *
     * @param promoId         the promotion ID
     * @param requestCallback the callback for handling the response to this request
     */
    @Deprecated
    public void doPromotionsAsync(String promoId,
            SdkRequestCallback<SdkJsonObjectResponse> requestCallback) {
        SimpleEcommerceRequest request = new SimpleEcommerceRequest(getSdk(),
                "promotions");
        request.addElement("promotion_id", promoId);
        request.make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to set the billing address on the current cart.
     *
     * @param address the {@link Address} representing the billing address
     * @param callback the callback for handling the response
     * @param <C> a subclass of CartApi
     * @return the GpRequest
     */
    public <C extends CartApi> GpRequest<C> doSetBillingAddressAsync(Address address,
            GpCallbackApi<C> callback) {

        GpRequest<C> request = buildSetBillingAddressRequest(address, callback);
        request.make();
        return request;
    }

    /**
     * Asynchronously creates and makes a request to set the billing address on the current cart.
     *
     * @param address the billing address
     * @param requestCallback the callback for handling the response that contains the CartResponse
     */
    @Deprecated
    public void doSetBillingAddressAsync(Address address, SdkRequestCallback<CartResponse> requestCallback) {
        CartRequest request = new CartRequest(getSdk(),
                "checkout_set_billing_address", CartResponse.class);

        Gson gson = new Gson();
        // This deprecated path repeats the builder's serialization and its empty extra fields
        // instead of calling buildSetBillingAddressRequest.
        JsonObject addressJsonObject = GsonInstrumentation.fromJson(gson, GsonInstrumentation.toJson(gson, address),
                JsonObject.class);

        // extra address fields, always sent empty
        addressJsonObject.addProperty("suffix",
                "");
        addressJsonObject.addProperty("salutation",
                "");
        addressJsonObject.addProperty("title",
                "");
        addressJsonObject.addProperty("post_box",
                "");

        request.addElement("address", addressJsonObject);
        request.make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to set the cart's customer info information.
     *
     * @param email the user's email to set on the cart
     * @param callback the callback for handling the response to this request
     * @param <C> a subclass of CartApi
     * @return the GpRequest
     */
    public <C extends CartApi> GpRequest<C> doSetCustomerInfoAsync(String email, GpCallbackApi<C> callback) {
        GpRequest<C> request = buildSetCustomerInfoRequest(email, callback);
        request.make();
        return request;
    }

    /**
     * Asynchronously creates and makes a request to set the cart's customer info information.
     *
     * @param email           the user's email
     * @param requestCallback the callback that handles the response that contains the CartResponse object
     */
    @Deprecated
    public void doSetCustomerInfoAsync(String email, SdkRequestCallback<CartResponse> requestCallback) {
        // This sends the same operation as doBasketCustomerInfoAsync.
        CartRequest request = new CartRequest(getSdk(),
                "basket_customer_info", CartResponse.class);
        request.addElement("email", email);
        request.make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to set the cart's payment method
     *
     * @param paymentCard the payment method to set on the cart
     * @param paymentCardId the ID of the payment method to set on the cart
     * @param callback the callback for handling the response to this request
     * @param <C> a subclass of CartApi
     * @return the GpRequest
     */
    public <C extends CartApi> GpRequest<C> doSetPaymentMethodAsync(PaymentCard paymentCard,
            String paymentCardId, GpCallbackApi<C> callback) {

        GpRequest<C> request = buildSetPaymentMethodRequest(paymentCard, paymentCardId, callback);
        request.make();
        return request;
    }

    /**
     * Asynchronously creates and makes a request to set the cart's payment method.
     *
     * @param paymentCard     the payment method to set
     * @param paymentCardId   the ID for the payment method
     * @param requestCallback the callback for handling the response that contains the CartResponse
     */
    @Deprecated
    public void doSetPaymentMethodAsync(PaymentCard paymentCard, String paymentCardId,
            SdkRequestCallback<CartResponse> requestCallback) {
        CartRequest request = new CartRequest(getSdk(),
                "basket_payment_instruments", CartResponse.class);

        Gson gson = new Gson();
        // This deprecated path repeats the builder's card serialization. The element names must
        // match buildSetPaymentMethodRequest.
        JsonObject paymentCardObject = GsonInstrumentation.fromJson(gson,
                GsonInstrumentation.toJson(gson, paymentCard), JsonObject.class);

        request.addElement("payment_method_id", paymentCardId);
        request.addElement("payment_card", paymentCardObject);
        request.make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to set the shipping address on the cart.
     *
     * @param address        the {@link Address} of the shipping address
     * @param callback the callback for handling the response
     * @param <C> a subclass of CartApi
     * @return the GpRequest
     */
    public <C extends CartApi> GpRequest<C> doSetShippingAddressAsync(Address address,
            GpCallbackApi<C> callback) {
        GpRequest<C> request = buildSetShippingAddressRequest(address, callback);
        request.make();
        return request;
    }

    /**
     * Asynchronously creates and makes a request to set the shipping address on the cart.
     *
     * @param address         the shipping address
     * @param requestCallback the callback for handling the response that contains the CartResponse
     */
    @Deprecated
    public void doSetShippingAddressAsync(Address address, SdkRequestCallback<CartResponse> requestCallback) {
        CartRequest request = new CartRequest(getSdk(),
                "checkout_set_shipping_address", CartResponse.class);

        Gson gson = new Gson();
        // This deprecated path repeats the shipping builder's serialization and its empty extra
        // fields instead of calling buildSetShippingAddressRequest.
        JsonObject addressJsonObject = GsonInstrumentation.fromJson(gson, GsonInstrumentation.toJson(gson, address),
                JsonObject.class);

        // extra address fields, always sent empty
        addressJsonObject.addProperty("suffix",
                "");
        addressJsonObject.addProperty("salutation",
                "");
        addressJsonObject.addProperty("title",
                "");
        addressJsonObject.addProperty("post_box",
                "");

        request.addElement("address", addressJsonObject);
        request.make(requestCallback);
    }

    /**
     * Creates and asynchronously makes a request to set the shipping method on the cart.
     *
     * @param shippingId the ID for the shipping method
     * @param callback the callback for handling the response to this request
     * @param <C> a subclass of CartApi
     * @return the GpRequest
     */
    public <C extends CartApi> GpRequest<C> doSetShippingMethodAsync(String shippingId,
            GpCallbackApi<C> callback) {

        GpRequest<C> request = buildSetShippingMethodRequest(shippingId, callback);
        request.make();
        return request;
    }

    /**
     * Asynchronously creates and makes a request to set the shipping method on the cart.
     *
     * @param shippingId         the ID for the shipping method
     * @param requestCallback the callback for handling the response that contains the CartResponse
     */
    @Deprecated
    public void doSetShippingMethodAsync(String shippingId, SdkRequestCallback<CartResponse> requestCallback) {
        CartRequest request = new CartRequest(getSdk(),
                "checkout_set_shipping_method", CartResponse.class);
        request.addElement("shippingid", shippingId);
        request.make(requestCallback);
    }

    @Override
    public String getIdentifier() {
        // This identifier string is what distinguishes the eCommerce feature within the SDK, so
        // changing it changes how the feature is identified.
        return "com.welsavel.sdk:sdk-android-ecommerce";
    }

    /**
     * Retrieves the number of items in the cart
     */
    public long getNumberItemsInCart() {
        // The read takes the same lock that updateCartCount uses, so a caller never sees a count
        // that is halfway through being updated relative to the notifications.
        synchronized (cartCountListeners) {
            return cartItemCount;
        }
    }

    /**
     * The eCommerce module version.
     *
     * @return the module version as a string
     */
    @Override
    public String getVersion() {
        // The module version is reported as a fixed string.
        return "4.6.2";
    }

    /**
     * Updates the cart's count and notifies any {@link PropertyChangeListener} that are
     * listening for the cart count property.
     */
    public void updateCartCount(int currentCartCount) {

        // The old count becomes both the event source and its old value, and the new count is
        // widened to long, so listeners always receive two Long values. For example, going from 3
        // items to 5 sends old value 3L and new value 5L.
        Long oldCount = cartItemCount;
        synchronized (cartCountListeners) {
            PropertyChangeEvent event = new PropertyChangeEvent(oldCount,
                    ECommerceManager.CART_COUNT_PROPERTY_NAME,
                    oldCount,
                    (long) currentCartCount);
            // The stored count changes before listeners run, so a listener that calls
            // getNumberItemsInCart() from its callback already sees the new value.
            cartItemCount = currentCartCount;
            // Each listener is notified while the list lock is held. Listeners whose referents
            // have been garbage collected are pruned in the same pass, and each live listener is
            // called in the order it was added.
            for (Iterator<WeakReference<PropertyChangeListener>> iterator = cartCountListeners.iterator();
                 iterator.hasNext(); ) {
                PropertyChangeListener listener = iterator.next().get();
                if (listener == null) {
                    iterator.remove();
                } else {
                    // This call runs on the thread that called updateCartCount and under the list
                    // lock. A slow or blocking listener therefore delays every later listener and
                    // any concurrent add or read.
                    listener.propertyChange(event);
                }
            }
        }
    }
}
