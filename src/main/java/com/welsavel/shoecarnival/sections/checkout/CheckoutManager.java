/*
 * Builds checkout and cart requests through the SDK's GpRequest and turns the JSON replies into
 * model objects. Each request method names a server action by string, adds its parameters as
 * elements, and then either calls make with the caller's callback or attaches the callback with
 * setGpCallback before calling make with no argument. buildFetchRewardsRequest is the one method
 * that leaves sending to the caller. The nested abstract callbacks extend BaseCallback and
 * override processAndSerializeResponse to pull errors, stores, shipping methods, addresses,
 * rewards, saved cards or gift card data out of the reply with Gson. Callers subclass them to
 * handle the parsed result, and BagCallback relies on the shared generateBag helper.
 */
package com.welsavel.shoecarnival.sections.checkout;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.welsavel.sdk.ecommerce.ECommerceManager;
import com.welsavel.sdk.ecommerce.model.cart.Cart;
import com.welsavel.sdk.ecommerce.model.cart.CartApi;
import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.sdk.ecommerce.network.cart.CartResponse;
import com.welsavel.sdk.network.BaseCallback;
import com.welsavel.sdk.network.GpCallback;
import com.welsavel.sdk.network.GpCallbackApi;
import com.welsavel.sdk.network.GpNetworkResponse;
import com.welsavel.sdk.network.GpRequest;
import com.welsavel.sdk.utility.GsonParserUtils;
import com.welsavel.shoecarnival.base.network.CpaResponse;
import com.welsavel.shoecarnival.sections.account.LoginManager;
import com.welsavel.shoecarnival.sections.account.login.model.Reward;
import com.welsavel.shoecarnival.sections.checkout.bag.Bag;
import com.welsavel.shoecarnival.sections.checkout.bag.BasketSubmitResponse;
import com.welsavel.shoecarnival.sections.checkout.giftcard.Coupon;
import com.welsavel.shoecarnival.sections.checkout.giftcard.GiftCard;
import com.welsavel.shoecarnival.sections.checkout.payment.PaymentMethod;
import com.welsavel.shoecarnival.sections.checkout.pickupstore.StorePickup;
import com.welsavel.shoecarnival.sections.checkout.shipping.ShippingOption;

import io.card.payment.CreditCard;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CheckoutManager extends ECommerceManager {

	/**
	 * Log tag, used by PromoCallback when mapping a reply fails.
	 */
	public static final String TAG = CheckoutManager.class.getSimpleName();

	/**
	 * Sends cart_fetch with no parameters; the reply type T comes from the callback, so any
	 * CartApi subtype can be requested through the same call.
	 */
	public <T extends CartApi> GpRequest doCartFetch(GpCallbackApi<T> callbackApi) {
		GpRequest request = new GpRequest(getSdk(), "cart_fetch");

		request.make(callbackApi);

		return request;
	}

	/**
	 * Same shape as doCartFetch, but for the order_fetch action.
	 */
	public <T extends CartApi> GpRequest doOrderFetch(GpCallbackApi<T> callbackApi) {
		GpRequest request = new GpRequest(getSdk(), "order_fetch");

		request.make(callbackApi);

		return request;
	}


	/**
	 * make has already been called on the request when it is returned, so the caller only holds
	 * it; quantity and grpid go out unchanged.
	 */
	public GpRequest<CartResponse> doCartAdd(int quantity, long grpid, GpCallbackApi<CartResponse> callback) {
		GpRequest<CartResponse> req = new GpRequest<>(getSdk(), "cart_add");
		req.addElement("quantity", quantity);
		req.addElement("grpid", grpid);

		req.make(callback);

		return req;
	}

	public <T extends CartApi> GpRequest doCartRemoveAsync(long grpId, GpCallbackApi<T> callback) {
		GpRequest request = new GpRequest(this.getSdk(), "cart_remove");

		request.addElement("grpid", grpId);
		request.make(callback);

		return request;
	}

	/**
	 * Fills in quantity 1 and distance 100, so a call with only grpid and a location equals
	 * doStoreAvailability(1, 100, grpid, latitude, longitude, cb).
	 */
	public GpRequest<java.util.List<StorePickup>> doStoreAvailability(long grpid, double latitude, double longitude, GpCallbackApi<java.util.List<StorePickup>> cb) {
		return doStoreAvailability(1, 100, grpid, latitude, longitude, cb);
	}

	public GpRequest<java.util.List<StorePickup>> doStoreAvailability(int quantity,
																	  int distance,
																	  long grpid,
																	  double latitude,
																	  double longitude,
																	  GpCallbackApi<java.util.List<StorePickup>> callback) {
		// The coordinates go out as doubles beside quantity, distance and grpid;
		// StorePickupCallback is the parser shaped for this reply, reading its stores array.
		GpRequest<java.util.List<StorePickup>> request = new GpRequest<>(getSdk(), "store_availability");

		request.addElement("quantity", quantity);
		request.addElement("distance", distance);
		request.addElement("grpid", grpid);
		request.addElement("latitude", latitude);
		request.addElement("longitude", longitude);

		request.make(callback);

		return request;
	}

	public GpRequest makeCartPickupInStore(long cartGroupId, long storePickupId, int quantity, GpCallbackApi callbackApi) {
		// The key names differ from the parameter names: the cart group goes under cart_grpid and
		// the store under store_piid.
		GpRequest request = new GpRequest(this.getSdk(), "cart_pickup_in_store");
		request.addElement("cart_grpid", cartGroupId);
		request.addElement("store_piid", storePickupId);
		request.addElement("quantity", quantity);
		request.make(callbackApi);

		return request;
	}

	public GpRequest setCartShippingMethod(String shippingId, GpCallbackApi callbackApi) {
		GpRequest request = new GpRequest(this.getSdk(), "cart_set_shipping_method");
		request.addElement("shippingid", shippingId);
		request.make(callbackApi);

		return request;
	}

	@Override
	public GpRequest doPromoCodeSubmitAsync(String promoCode, GpCallbackApi callback) {
		// Overrides the base manager's promo submission so the code goes to cart_apply_coupon
		// under coupon_code, the same key doPromoCodeRemoveAsync uses to take it off.
		GpRequest request = new GpRequest(this.getSdk(), "cart_apply_coupon");
		request.addElement("coupon_code", promoCode);
		request.make(callback);

		return request;
	}

	public GpRequest doPromoCodeRemoveAsync(String couponCode, GpCallbackApi callbackApi) {
		GpRequest request = new GpRequest(this.getSdk(), "cart_remove_coupon");
		request.addElement("coupon_code", couponCode);
		request.make(callbackApi);

		return request;
	}

	public GpRequest fetchCartShippingOptions(GpCallbackApi callbackApi) {
		GpRequest request = new GpRequest(this.getSdk(), "cart_fetch_shipping_methods");
		request.make(callbackApi);

		return request;
	}

	/**
	 * Use checkout to build fetch rewards request
	 */
	public GpRequest buildFetchRewardsRequest(GpCallbackApi callbackApi) {
		// Unlike fetchRewards, the callback goes into the constructor and make is never called
		// here, so nothing is sent until the caller makes the returned request.
		GpRequest request = new GpRequest(getSdk(), "checkout_rewards_fetch", callbackApi);

		return request;
	}

	public GpRequest fetchRewards(GpCallbackApi callbackApi) {
		GpRequest req = new GpRequest(this.getSdk(), "checkout_rewards_fetch");
		req.make(callbackApi);

		return req;
	}

	public GpRequest applyReward(String offerId, GpCallbackApi callbackApi) {
		GpRequest request = new GpRequest(this.getSdk(), "checkout_apply_offer");
		// The offer id is sent under the key code, the same key removeReward uses for the matching
		// removal.
		request.addElement("code", offerId);
		request.make(callbackApi);

		return request;
	}

	public GpRequest removeReward(String offerId, GpCallbackApi callbackApi) {
		GpRequest request = new GpRequest(this.getSdk(), "checkout_remove_offer");
		request.addElement("code", offerId);
		request.make(callbackApi);

		return request;
	}

	public void setCheckoutPickupAddress(String firstName,
										 String lastname,
										 String email,
										 boolean subscribeEmail,
										 GpCallback<Cart.Error> callback) {

		// Returns nothing, so the caller never holds this request; the callback is attached first
		// and make is then called with no argument.
		GpRequest req = new GpRequest(this.getSdk(), "checkout_set_pickup_address");
		req.setGpCallback(callback);

		req.addElement("first_name", firstName);
		req.addElement("last_name", lastname);

		// The names are sent twice, at top level and again inside the proxy map, and only the
		// proxy map carries the email.
		Map<String, Object> proxy = new HashMap<>();
		proxy.put("first_name", firstName);
		proxy.put("last_name", lastname);
		proxy.put("email", email);
		req.addElement("proxy", proxy);

		req.addElement("subscribe_email", subscribeEmail);

		req.make();
	}

	public void setGiftCard(String giftCard, String pin, GpCallbackApi callbackApi) {
		// Number and pin go out as plain strings; removeGiftCard sends the same pair to the remove
		// action, so both must be kept to take an applied card off.
		GpRequest req = new GpRequest(this.getSdk(), "checkout_apply_gift_card");

		req.addElement("number", giftCard);
		req.addElement("pin", pin);
		req.setGpCallback(callbackApi);

		req.make();
	}

	public void removeGiftCard(String giftCard, String pin, GpCallbackApi callbackApi) {
		GpRequest req = new GpRequest(this.getSdk(), "checkout_remove_gift_card");
		req.addElement("number", giftCard);
		req.addElement("pin", pin);
		req.setGpCallback(callbackApi);

		req.make();
	}

	/**
	 * Perform checkout login with encrypted credentials.
	 */
	public void doCheckoutLogin(String username,
								String password,
								GpCallbackApi<CartApi.ErrorApi> callback) {
		// The username and the password both pass through LoginManager's encryptPassword, the same
		// routine for each field, before being added.
		GpRequest<CartApi.ErrorApi> req = new GpRequest<>(this.getSdk(), "checkout_login");
		req.addElement("username", LoginManager.getInstance().encryptPassword(username));
		req.addElement("password", LoginManager.getInstance().encryptPassword(password));
		req.setGpCallback(callback);

		req.make();
	}

	public void setBillingAddress(Address address, GpCallbackApi callbackApi) {
		Gson gson = new Gson();
		GpRequest request = new GpRequest(this.getSdk(), "checkout_set_billing_address");
		// Round-trips the Address through Gson so it is added as a JsonObject keyed by the Address
		// field names or their SerializedName values, rather than as a Java object.
		JsonObject jsonObjectBody = gson.fromJson(gson.toJson(address), JsonObject.class);
		request.addElement("address", jsonObjectBody);
		request.make(callbackApi);
	}

	public void setPayment(CreditCard creditCard, GpCallbackApi callback) {
		// Body for a freshly entered card: the cardholder name fills both owner_name and
		// card_save_name, and the expiry numbers become decimal strings, so month 3 goes out as
		// "3", not "03".
		GpRequest<CartApi> req = new GpRequest<>(this.getSdk(), "set_payment");

		Map<String, String> body = new HashMap<>();
		body.put("card_type", creditCard.getCardType().toString());
		body.put("owner_name", creditCard.cardholderName);
		body.put("card_save_name", creditCard.cardholderName);
		body.put("expire_month", Integer.toString(creditCard.expiryMonth));
		body.put("expire_year", Integer.toString(creditCard.expiryYear));
		body.put("csv", creditCard.cvv);
		body.put("number", creditCard.cardNumber);

		req.addElement("credit_card", GsonParserUtils.mapToJsonElement(body));

		req.make(callback);
	}

	public void setPayment(PaymentMethod paymentMethod, String cvv, GpCallbackApi callback) {
		// Body for a saved card: every field but the security code comes from the PaymentMethod,
		// card_id names the stored card, and the code arrives separately as cvv.
		GpRequest<CartApi> req = new GpRequest<>(this.getSdk(), "set_payment");

		Map<String, String> body = new HashMap<>();
		body.put("card_type", paymentMethod.getCardType());
		body.put("owner_name", paymentMethod.getOwnerName());
		body.put("card_save_name", paymentMethod.getCardSaveName());
		body.put("expire_month", paymentMethod.getExpireMonth());
		body.put("expire_year", paymentMethod.getExpireYear());
		body.put("card_id", paymentMethod.getCardID());
		body.put("csv", cvv);
		body.put("number", paymentMethod.getNumber());

		req.addElement("credit_card", GsonParserUtils.mapToJsonElement(body));

		req.make(callback);
	}

	/**
	 * Sends the customer email for the basket.
	 */
	public void setEmail(String email, ErrorCallback callback) {
		// Targets a basket action rather than a cart or checkout one, and its ErrorCallback
		// reduces the reply to the errors array alone.
		GpRequest req = new GpRequest(this.getSdk(), "basket_customer_info");

		req.addElement("email", email);
		req.setGpCallback(callback);
		req.make();
	}

	public GpRequest<CartResponse> makeCartShipTo(int quantity, long grpid, ErrorCallback errorCallback) {
		// Sends quantity with the cart group under cart_grpid; the ErrorCallback passed to make
		// turns the reply into its errors array.
		GpRequest request = new GpRequest(this.getSdk(), "cart_make_ship_to");

		request.addElement("quantity", quantity);
		request.addElement("cart_grpid", grpid);

		request.make(errorCallback);

		return request;
	}

	/**
	 * Builds a bag from the cart json, including supplemental data, the selected
	 * shipping option and the first coupon.
	 */
	private static Bag generateBag(JsonObject json) {
		Gson gson = new Gson();
		Cart cart = gson.fromJson(json, Cart.class);

		Bag bag = new Bag(cart);
		// The supplemental data is stored whole on the bag and is also read once more here for the
		// selected shipping option.
		Map<String, Object> supplData = GsonParserUtils.getAsStringObjectHashMap(json, "supplemental_data");

		bag.setSupplementalData(supplData);

        // TextUtils.isEmpty is true for both null and "", so the option is set only when the key
        // holds a non-empty string; the value is cast, so it must be a String.
        if (!TextUtils.isEmpty((String) supplData.get("selected_shipping_option"))) {
            String shippingOption = (String) supplData.get("selected_shipping_option");
            bag.setShippingOption(shippingOption);
        }

		// The cart json must carry a coupons member. Only element 0 is used, so coupons [A, B]
		// give a bag whose coupon is A, and an empty array leaves the coupon unset.
		JsonArray jsonArray = json.get("coupons").getAsJsonArray();
		if (jsonArray != null && jsonArray.size() > 0) {
			JsonObject couponObject = jsonArray.get(0).getAsJsonObject();
			Coupon coupon = gson.fromJson(couponObject, Coupon.class);
			bag.setCoupon(coupon);
		}

		return bag;
	}

	public abstract static class ErrorCallback extends BaseCallback<Cart.Error[]> {
		private Gson gson = new Gson();

		@Override
		public Cart.Error[] processAndSerializeResponse(GpNetworkResponse response) {
			super.processAndSerializeResponse(response);

			// Reads jsonResp only after the base call and keeps just the errors member as an
			// array; when that member is absent, Gson returns null.
			return gson.fromJson(jsonResp.get("errors"), Cart.Error[].class);
		}
	}

	public static abstract class PromoCallback extends BaseCallback<CpaResponse> {

		/**
		 * Process the json and convert it into the desired class type
		 */
		@Override
		public CpaResponse processAndSerializeResponse(GpNetworkResponse response) {
            CpaResponse cpa = null;

			// Does not call the base method; it fills jsonResp itself and maps the whole reply to
			// CpaResponse. A null response or any exception while mapping yields null, and the
			// exception message is logged under TAG.
			if (response != null) {
				jsonResp = response.getResponseObject();
				Gson gson = new Gson();
				try {
                    cpa = gson.fromJson(response.getResponseObject(), CpaResponse.class);
                } catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}

			return cpa;
		}
	}

	public static abstract class BagCallback extends BaseCallback<Bag> {

		/**
		 * Process the json and convert it into the desired class type
		 */
		@Override
		public Bag processAndSerializeResponse(GpNetworkResponse response) {
			super.processAndSerializeResponse(response);
			// The whole reply object is treated as the cart json that generateBag expects.
			JsonObject j = response.getResponseObject();

			Bag bag = generateBag(j);

			return bag;
		}
	}

	public static abstract class StorePickupCallback extends BaseCallback<java.util.List<StorePickup>> {

		/**
		 * Process the json and convert it into the desired class type
		 */
		@Override
		public java.util.List<StorePickup> processAndSerializeResponse(GpNetworkResponse response) {
			super.processAndSerializeResponse(response);
			Gson gson = new Gson();

			java.util.List<StorePickup> list = new ArrayList<>();
			// One StorePickup per element of the stores array, in reply order, so an empty array
			// returns an empty list.
			JsonArray jsonArray = response.getResponseObject().get("stores").getAsJsonArray();

			for (JsonElement element : jsonArray) {
				StorePickup pickup = gson.fromJson(element, StorePickup.class);
				list.add(pickup);
			}

			return list;
		}
	}

	public static abstract class ShippingOptionsCallback extends BaseCallback<java.util.List<ShippingOption>> {

		/**
		 * Process the json and convert it into the desired class type
		 */
		@Override
		public java.util.List<ShippingOption> processAndSerializeResponse(GpNetworkResponse response) {
			super.processAndSerializeResponse(response);

			Gson gson = new Gson();
			java.util.List<ShippingOption> list = new ArrayList<>();

			// Each option whose name equals default_shipping_method ignoring case is marked
			// selected. With a default of "Ground", an option named "ground" is selected; others
			// are left as parsed, and if several names match, all are selected.
			String defaultMethod = response.getResponseObject().get("default_shipping_method").getAsString();
			JsonArray jsonArray = response.getResponseObject().get("applicable_shipping_methods").getAsJsonArray();

			for (JsonElement element : jsonArray) {
				ShippingOption shippingOption = gson.fromJson(element, ShippingOption.class);

				if (shippingOption.getName().equalsIgnoreCase(defaultMethod)) {
					shippingOption.setSelected(true);
				}

				list.add(shippingOption);
			}

			return list;
		}
	}

	public static abstract class ShippingAddressCallback extends BaseCallback<ShippingAddressCallback.AddressResponse> {

		@Override
		public AddressResponse processAndSerializeResponse(GpNetworkResponse resp) {
			super.processAndSerializeResponse(resp);

			Gson gson = new Gson();

			Type type1 = new TypeToken<ArrayList<Address>>() {}.getType();
			// Suggested addresses and errors are read independently, and each list is null when
			// its key is absent, so a caller checks both.
			List<Address> addressList = gson.fromJson(jsonResp.getAsJsonArray("suggested_addresses"), type1);

			Type type2 = new TypeToken<ArrayList<Cart.Error>>(){}.getType();
			List<Cart.Error> errorList = gson.fromJson(jsonResp.get("errors"), type2);

			AddressResponse response = new AddressResponse();
			response.suggestedAddresses = addressList;
			response.errors = errorList;

			return response;
		}

		/**
		 * Plain holder for the two parsed lists, either of which can be null.
		 */
		public static class AddressResponse {
			public List<Address> suggestedAddresses;
			public List<Cart.Error> errors;
		}
	}

	public static abstract class SavedAddressCallback extends BaseCallback<List<Address>> {

		@Override
		public List<Address> processAndSerializeResponse(GpNetworkResponse response) {
			super.processAndSerializeResponse(response);

			Type type = new TypeToken<ArrayList<Address>>() {}.getType();

			Gson gson = new Gson();
			// The saved addresses are the data array of the reply; an absent key gives null rather
			// than an empty list.
			return gson.fromJson(jsonResp.get("data"), type);
		}
	}

	public static abstract class BasketCallback extends BaseCallback<BasketSubmitResponse> {

		@Override
		public BasketSubmitResponse processAndSerializeResponse(GpNetworkResponse response) {
			super.processAndSerializeResponse(response);

			// The entire top-level reply maps onto BasketSubmitResponse, so its fields must mirror
			// those top-level keys.
			Type type = new TypeToken<BasketSubmitResponse>() {}.getType();

			Gson gson = new Gson();
			return gson.fromJson(jsonResp, type);
		}
	}

	public static abstract class RewardsCallback extends BaseCallback<RewardsCallback.Response> {

		@Override
		public Response processAndSerializeResponse(GpNetworkResponse response) {
			super.processAndSerializeResponse(response);

			Gson gson = new Gson();
			Type type1 = new TypeToken<ArrayList<Reward>>() {}.getType();
			// If "rewards" is absent, Gson returns null here and the certificate filter below is
			// skipped.
			List<Reward> rewards = gson.fromJson(jsonResp.getAsJsonArray("rewards"), type1);

			Type type2 = new TypeToken<ArrayList<Cart.Error>>(){}.getType();
			List<Cart.Error> errors = gson.fromJson(jsonResp.get("errors"), type2);


			//  there are some rewards that do not have a valid certificate
			//  if the reward does not have a certificate then it's not a valid reward
			if (rewards != null) {
				// An Iterator is used so entries can be removed during the walk without a
				// ConcurrentModificationException; with certificates "A1", "" and null, only the
				// first reward remains.
				Iterator<Reward> iterator = rewards.iterator();
				while (iterator.hasNext()) {
					boolean empty = TextUtils.isEmpty(iterator.next().getCertificate());
					if (empty) {
						iterator.remove();
					}
				}
			}

			Response rewardsResponse = new Response();
			rewardsResponse.rewards = rewards;
			rewardsResponse.errors = errors;

			return rewardsResponse;
		}

		/**
		 * rewards holds only entries that kept a non-empty certificate, or is null when the reply
		 * had no rewards array.
		 */
		public static class Response {
			public List<Reward> rewards;
			public List<Cart.Error> errors;
		}
	}

	public static abstract class PaymentCallback extends BaseCallback<PaymentCallback.Response> {

		@Override
		public Response processAndSerializeResponse(GpNetworkResponse response) {
			super.processAndSerializeResponse(response);

			Gson gson = new Gson();
			Type type1 = new TypeToken<ArrayList<PaymentMethod>>() {}.getType();
			// Saved cards come from credit_cards and errors from errors; getAsJsonArray gives null
			// for an absent key, and Gson then returns a null list.
			List<PaymentMethod> paymentMethods = gson.fromJson(jsonResp.getAsJsonArray("credit_cards"), type1);

			Type type2 = new TypeToken<ArrayList<Cart.Error>>(){}.getType();
			List<Cart.Error> errors = gson.fromJson(jsonResp.getAsJsonArray("errors"), type2);

			Response paymentResponse = new Response();
			paymentResponse.payments = paymentMethods;
			paymentResponse.errors = errors;

			return paymentResponse;
		}

		public static class Response {
			public List<PaymentMethod> payments;
			public List<Cart.Error> errors;
		}
	}

	public static abstract class GiftCardCallback extends BaseCallback<GiftCardCallback.Response> {

		@Override
		public Response processAndSerializeResponse(GpNetworkResponse response) {
			super.processAndSerializeResponse(response);

			Gson gson = new Gson();
			// Response extends GiftCard, so one pass fills the gift card fields and the errors
			// list from the same top-level object.
			return gson.fromJson(jsonResp, Response.class);
		}

		public static class Response extends GiftCard {

			@SerializedName("errors")
			public List<Cart.Error> errors;
		}
	}
}
