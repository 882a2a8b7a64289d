package commerce;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

/**
 * The commerce server stand-in's routes for the cart and checkout.
 *
 * <p>Each session keeps its cart ({@link #SESSION_CART}): its lines (one per product, by the
 * catalog's grpid, shipped or picked up at a store), its coupon, shipping method, addresses,
 * e-mail, pickup contact, payment card, rewards and gift card. Every cart answer carries the
 * totals computed from the catalog's prices (integer cents; a sale item's price is its sale price),
 * the quantities, the coupon and rewards, the chosen shipping method and the tax rate. The
 * data "checkout" gives the shipping methods, coupons, gift cards, card types, tax rate, US states
 * and street abbreviations; the catalog's items come from {@link CatalogRoutes#findItem}, the stores
 * from {@link StoresRoutes#stores()} and the signed-in account (its saved addresses, cards and
 * rewards) from {@link AccountRoutes#signedIn}. A placed order gets a number of this server's
 * own ("order_number_prefix" and a counter from "first_order_number"), spends the gift card's
 * balance and the rewards, and empties the cart.
 *
 * <p>Request and answer shapes follow the app's code: cart answers are read as the SDK's Cart and
 * the store's Bag ("items", the totals, "coupons", "supplemental_data"); the checkout steps' answers
 * carry an "errors" list that is empty when the step went through (a refused step answers 200
 * with its errors, as the app's error callbacks read them); a request that can't be served at all
 * (an unknown product, a coupon that does not exist) answers an HTTP error with its message.
 */
public class CheckoutRoutes {
    public static final String DATA = "checkout";
    /** The session value holding the caller's cart. */
    public static final String SESSION_CART = "checkout.cart";

    static final String EMPTY_BAG = "Your bag is empty.";
    static final String NOT_SIGNED_IN = "Please sign in.";

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern ZIP = Pattern.compile("\\d{5}(-\\d{4})?");
    private static final DateTimeFormatter ORDER_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);

    private final CommerceServer server;
    private final AtomicLong lastOrderNumber = new AtomicLong(-1);
    /** What placed orders spent of each gift card, by number. */
    private final Map<String, Double> giftCardSpent = new ConcurrentHashMap<>();
    /** The reward certificates placed orders used. */
    private final Set<String> usedRewards = ConcurrentHashMap.newKeySet();
    /** Addresses and cards accounts saved during checkouts, by lower-case e-mail. */
    private final Map<String, JsonArray> savedAddresses = new ConcurrentHashMap<>();
    /** The orders placed, by order number. */
    public final Map<String, JsonObject> orders = new ConcurrentHashMap<>();

    /** One line of a cart: a product (size and colour) by grpid, its quantity and its pickup store. */
    static class Line {
        final long grpid;
        int quantity;
        /** The store it is picked up at; 0 when it is shipped. */
        long pickupStoreId;

        Line(long grpid, int quantity) {
            this.grpid = grpid;
            this.quantity = quantity;
        }
    }

    /** A session's cart and checkout. */
    static class Cart {
        final List<Line> lines = new ArrayList<>();
        String couponCode;
        String shippingMethodId;
        JsonObject shippingAddress;
        JsonObject billingAddress;
        JsonObject pickupContact;
        String email;
        boolean subscribe;
        JsonObject payment;
        final Set<String> rewards = new LinkedHashSet<>();
        String giftCardNumber;
        boolean checkoutStarted;
        JsonObject lastOrder;
    }

    /** A cart's amounts, in dollars. */
    static class Totals {
        double productSubTotal;
        double couponDiscount;
        double rewardsDiscount;
        double discountTotal;
        double subTotal;
        double shippingTotal;
        double taxTotal;
        double orderTotal;
        double giftCardAmount;
        int itemCount;
    }

    CheckoutRoutes(CommerceServer server) {
        this.server = server;

        route("cart_fetch", call -> cartAnswer(call, cart(call)));
        route("checkout_initiate", this::initiate);
        route("checkout_status", this::status);
        route("order_fetch", this::orderFetch);
        route("cart_add", this::add);
        route("cart_remove", this::remove);
        route("cart_update_quantity", this::updateQuantity);
        route("store_availability", this::storeAvailability);
        route("cart_pickup_in_store", this::pickupInStore);
        route("cart_make_ship_to", this::shipTo);
        route("cart_fetch_shipping_methods", this::shippingMethods);
        route("checkout_fetch_shipping_methods", this::shippingMethods);
        route("cart_set_shipping_method", call -> setShippingMethod(call, true));
        route("checkout_set_shipping_method", call -> setShippingMethod(call, false));
        route("cart_apply_coupon", call -> applyCoupon(call, call.param("coupon_code")));
        route("promo_code_submit", call -> applyCoupon(call, call.param("couponCode")));
        route("cart_remove_coupon", this::removeCoupon);
        route("promotions", this::promotion);
        route("checkout_login", call -> {
            JsonObject reply = server.account.signIn(call, call.param("username"), call.param("password"));
            if (!reply.has("errors")) {
                reply.add("errors", new JsonArray());
            }
            return reply;
        });
        route("basket_customer_info", this::customerInfo);
        route("checkout_set_pickup_address", this::pickupAddress);
        route("checkout_set_shipping_address", call -> setAddress(call, true));
        route("checkout_set_billing_address", call -> setAddress(call, false));
        route("set_payment", call -> setPayment(call, object(call.body, "credit_card")));
        route("basket_payment_instruments", call -> {
            JsonObject card = object(call.body, "payment_card").deepCopy();
            if (call.param("payment_method_id") != null && !card.has("card_id")) {
                card.addProperty("card_id", call.param("payment_method_id"));
            }
            return setPayment(call, card);
        });
        route("checkout_fetch_payment_methods", this::paymentMethods);
        route("checkout_applicable_payment_methods", this::applicablePaymentMethods);
        route("fetch_addresses", this::addresses);
        route("checkout_rewards_fetch", this::rewards);
        route("checkout_apply_offer", call -> applyReward(call, call.param("code")));
        route("checkout_remove_offer", call -> removeReward(call, call.param("code")));
        route("checkout_apply_gift_card", call -> applyGiftCard(call, call.param("number"), call.param("pin")));
        route("gift_card_submit", call -> applyGiftCard(call, call.param("gcNumber"), call.param("gcPin")));
        route("checkout_remove_gift_card", call -> removeGiftCard(call, call.param("number")));
        route("gift_card_remove", call -> removeGiftCard(call, call.param("gcNumber")));
        route("basket_submit", this::submit);
        route("checkout_submit", this::submit);
    }

    /**
     * Answers the next request of that type with an HTTP error of that status and message, as a
     * failing server would (tests use it to see how the app shows a server error).
     */
    public void failNext(String type, int status, String message) {
        server.failNext(type, status, message);
    }

    private void route(String type, CommerceServer.Route route) {
        server.route(type, route);
    }

    /** The session's cart (a new one at first). */
    Cart cart(CommerceServer.Call call) {
        return (Cart) call.session.values.computeIfAbsent(SESSION_CART, key -> new Cart());
    }

    private JsonObject data() {
        return server.dataObject(DATA);
    }

    // ---- the cart ----

    private JsonElement add(CommerceServer.Call call) throws Exception {
        long grpid = longParam(call, call.param("grpid") != null ? "grpid" : "product_id");
        int quantity = call.param("quantity") != null ? (int) longParam(call, "quantity") : 1;
        if (quantity < 1) {
            throw new CommerceServer.Failure(400, "Please choose a quantity of at least 1.");
        }
        JsonObject item = item(grpid);
        if (item == null) {
            throw new CommerceServer.Failure(404, "This product is no longer available.");
        }
        Cart cart = cart(call);
        synchronized (cart) {
            Line line = line(cart, grpid);
            int wanted = quantity + (line != null ? line.quantity : 0);
            if (integer(item, "in_stock", 1) != 1 || available(item, line != null ? line.pickupStoreId : 0) < wanted) {
                throw new CommerceServer.Failure(400, string(item, "parent_title") + " is out of stock.");
            }
            if (line == null) {
                cart.lines.add(new Line(grpid, quantity));
            } else {
                line.quantity = wanted;
            }
            return cartAnswer(call, cart);
        }
    }

    /** Removes a line, named by its grpid (the store) or its index (the SDK). */
    private JsonElement remove(CommerceServer.Call call) throws Exception {
        Cart cart = cart(call);
        synchronized (cart) {
            Line line = call.param("grpid") != null ? line(cart, longParam(call, "grpid")) : lineAt(cart, call);
            if (line == null) {
                throw new CommerceServer.Failure(404, "This item is not in your bag.");
            }
            cart.lines.remove(line);
            return cartAnswer(call, cart);
        }
    }

    /** Sets a line's quantity (by index); 0 removes it. */
    private JsonElement updateQuantity(CommerceServer.Call call) throws Exception {
        Cart cart = cart(call);
        synchronized (cart) {
            Line line = lineAt(cart, call);
            if (line == null) {
                throw new CommerceServer.Failure(404, "This item is not in your bag.");
            }
            int quantity = (int) longParam(call, "quantity");
            if (quantity <= 0) {
                cart.lines.remove(line);
            } else {
                JsonObject item = item(line.grpid);
                if (item == null || available(item, line.pickupStoreId) < quantity) {
                    throw new CommerceServer.Failure(400, "Only " + (item == null ? 0 : available(item, line.pickupStoreId))
                            + " of this item are available.");
                }
                line.quantity = quantity;
            }
            return cartAnswer(call, cart);
        }
    }

    /** The stores within the distance of the place that have the product, nearest first. */
    private JsonElement storeAvailability(CommerceServer.Call call) throws Exception {
        long grpid = longParam(call, "grpid");
        int quantity = call.param("quantity") != null ? (int) longParam(call, "quantity") : 1;
        double distance = call.param("distance") != null ? Double.parseDouble(call.param("distance"))
                : number(data(), "pickup_radius_miles", 100);
        double latitude = Double.parseDouble(required(call, "latitude"));
        double longitude = Double.parseDouble(required(call, "longitude"));
        JsonObject item = item(grpid);
        if (item == null) {
            throw new CommerceServer.Failure(404, "This product is no longer available.");
        }
        Line line = line(cart(call), grpid);

        List<JsonObject> near = new ArrayList<>();
        for (JsonObject store : server.stores.stores()) {
            double miles = miles(latitude, longitude, number(store, "store_latitude", 0), number(store, "store_longitude", 0));
            if (miles <= distance) {
                long storeId = store.get("store_id").getAsLong();
                JsonObject pickup = new JsonObject();
                pickup.addProperty("store_name", string(store, "store_name"));
                pickup.addProperty("store_id", storeId);
                // The store's pickup instance of the product: the cart names the store by it.
                pickup.addProperty("piid", storeId);
                pickup.addProperty("miles_away", String.format(Locale.US, "%.1f", miles));
                pickup.addProperty("stock_status", integer(item, "in_stock", 1) == 1 && available(item, storeId) >= quantity);
                pickup.addProperty("lastSelected", line != null && line.pickupStoreId == storeId);
                pickup.addProperty("distance", miles);
                near.add(pickup);
            }
        }
        near.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        JsonArray stores = new JsonArray();
        for (JsonObject store : near) {
            store.remove("distance");
            stores.add(store);
        }
        JsonObject reply = CommerceServer.success();
        reply.add("stores", stores);
        return reply;
    }

    /** The line is picked up at the store of the pickup instance (with that quantity). */
    private JsonElement pickupInStore(CommerceServer.Call call) throws Exception {
        Cart cart = cart(call);
        synchronized (cart) {
            Line line = line(cart, longParam(call, "cart_grpid"));
            long storeId = longParam(call, "store_piid");
            JsonObject store = server.stores.store(storeId);
            int quantity = call.param("quantity") != null ? (int) longParam(call, "quantity") : 0;
            if (line == null) {
                return withError(cartAnswer(call, cart), "not_in_bag", "This item is not in your bag.");
            }
            if (store == null) {
                return withError(cartAnswer(call, cart), "unknown_store", "This store can't be found.");
            }
            JsonObject item = item(line.grpid);
            int wanted = quantity > 0 ? quantity : line.quantity;
            if (item == null || available(item, storeId) < wanted) {
                return withError(cartAnswer(call, cart), "out_of_stock",
                        string(store, "store_name") + " does not have this item in stock.");
            }
            line.pickupStoreId = storeId;
            line.quantity = wanted;
            return cartAnswer(call, cart);
        }
    }

    /** The line is shipped again (with that quantity). */
    private JsonElement shipTo(CommerceServer.Call call) throws Exception {
        Cart cart = cart(call);
        synchronized (cart) {
            Line line = line(cart, longParam(call, "cart_grpid"));
            if (line == null) {
                return withError(cartAnswer(call, cart), "not_in_bag", "This item is not in your bag.");
            }
            int quantity = call.param("quantity") != null ? (int) longParam(call, "quantity") : 0;
            line.pickupStoreId = 0;
            if (quantity > 0) {
                line.quantity = quantity;
            }
            return cartAnswer(call, cart);
        }
    }

    // ---- shipping methods ----

    /** The shipping methods with their price for the cart; the cart's method is the default. */
    private JsonElement shippingMethods(CommerceServer.Call call) {
        Cart cart = cart(call);
        synchronized (cart) {
            Totals totals = totals(call, cart);
            JsonArray methods = new JsonArray();
            for (JsonObject method : objects(data().get("shipping_methods"))) {
                JsonObject offered = new JsonObject();
                offered.addProperty("id", string(method, "id"));
                offered.addProperty("name", string(method, "name"));
                offered.addProperty("description", string(method, "description"));
                offered.addProperty("price", methodPrice(method, totals.productSubTotal));
                methods.add(offered);
            }
            JsonObject selected = shippingMethod(cart);
            JsonObject reply = CommerceServer.success();
            reply.addProperty("default_shipping_method", selected != null ? string(selected, "name") : "");
            reply.add("applicable_shipping_methods", methods);
            reply.add("errors", new JsonArray());
            return reply;
        }
    }

    private JsonElement setShippingMethod(CommerceServer.Call call, boolean cartStep) throws Exception {
        Cart cart = cart(call);
        synchronized (cart) {
            String id = call.param("shippingid");
            JsonObject method = null;
            for (JsonObject candidate : objects(data().get("shipping_methods"))) {
                if (string(candidate, "id").equalsIgnoreCase(String.valueOf(id))) {
                    method = candidate;
                }
            }
            if (method == null) {
                if (cartStep) {
                    throw new CommerceServer.Failure(400, "This shipping method is not offered.");
                }
                return withError(cartAnswer(call, cart), "invalid_shipping_method", "This shipping method is not offered.");
            }
            cart.shippingMethodId = string(method, "id");
            return cartAnswer(call, cart);
        }
    }

    /** The cart's shipping method: the one chosen, else the data's default, else the first. */
    private JsonObject shippingMethod(Cart cart) {
        List<JsonObject> methods = objects(data().get("shipping_methods"));
        for (JsonObject method : methods) {
            if (string(method, "id").equals(cart.shippingMethodId)) {
                return method;
            }
        }
        for (JsonObject method : methods) {
            if (method.has("default") && method.get("default").getAsBoolean()) {
                return method;
            }
        }
        return methods.isEmpty() ? null : methods.get(0);
    }

    /** A method's price, free from its "free_over" product subtotal on. */
    private static double methodPrice(JsonObject method, double productSubTotal) {
        if (method.has("free_over") && productSubTotal >= method.get("free_over").getAsDouble()) {
            return 0;
        }
        return number(method, "price", 0);
    }

    // ---- coupons and promotions ----

    private JsonElement applyCoupon(CommerceServer.Call call, String code) throws Exception {
        JsonObject coupon = coupon(code);
        if (coupon == null) {
            throw new CommerceServer.Failure(400, "The coupon code " + (code == null ? "" : code.trim()) + " is not valid.");
        }
        Cart cart = cart(call);
        synchronized (cart) {
            double productSubTotal = totals(call, cart).productSubTotal;
            if (productSubTotal < number(coupon, "min_subtotal", 0)) {
                throw new CommerceServer.Failure(400, String.format(Locale.US, "The coupon code %s needs a subtotal of $%.2f.",
                        string(coupon, "code"), number(coupon, "min_subtotal", 0)));
            }
            cart.couponCode = string(coupon, "code");
            return cartAnswer(call, cart);
        }
    }

    private JsonElement removeCoupon(CommerceServer.Call call) {
        Cart cart = cart(call);
        synchronized (cart) {
            String code = call.param("coupon_code");
            if (code == null || code.trim().equalsIgnoreCase(String.valueOf(cart.couponCode))) {
                cart.couponCode = null;
            }
            return cartAnswer(call, cart);
        }
    }

    private JsonElement promotion(CommerceServer.Call call) throws Exception {
        JsonObject coupon = coupon(call.param("promotion_id"));
        if (coupon == null) {
            throw new CommerceServer.Failure(404, "This promotion can't be found.");
        }
        JsonObject reply = CommerceServer.success();
        reply.add("promotion", coupon.deepCopy());
        return reply;
    }

    private JsonObject coupon(String code) {
        if (code == null) {
            return null;
        }
        for (JsonObject coupon : objects(data().get("coupons"))) {
            if (string(coupon, "code").equalsIgnoreCase(code.trim())) {
                return coupon;
            }
        }
        return null;
    }

    // ---- checkout steps ----

    /** Checkout starts: a signed-in user's e-mail is the order's. */
    private JsonElement initiate(CommerceServer.Call call) {
        Cart cart = cart(call);
        synchronized (cart) {
            cart.checkoutStarted = true;
            JsonObject account = server.account.signedIn(call);
            if (account != null) {
                cart.email = string(account, "email");
            }
            return cartAnswer(call, cart);
        }
    }

    /** The cart and what the checkout still needs. */
    private JsonElement status(CommerceServer.Call call) {
        Cart cart = cart(call);
        synchronized (cart) {
            JsonObject reply = cartAnswer(call, cart);
            JsonObject status = new JsonObject();
            JsonArray missing = new JsonArray();
            for (String need : missing(call, cart)) {
                missing.add(need);
            }
            status.addProperty("ready", missing.size() == 0);
            status.add("missing", missing);
            reply.add("checkout_status", status);
            return reply;
        }
    }

    private JsonElement orderFetch(CommerceServer.Call call) throws Exception {
        Cart cart = cart(call);
        if (cart.lastOrder == null) {
            throw new CommerceServer.Failure(404, "No order was placed yet.");
        }
        return cart.lastOrder.deepCopy();
    }

    private JsonElement customerInfo(CommerceServer.Call call) {
        Cart cart = cart(call);
        synchronized (cart) {
            String email = call.param("email");
            if (email == null || !EMAIL.matcher(email.trim()).matches()) {
                return withError(cartAnswer(call, cart), "invalid_email", "Please enter a valid email address.");
            }
            cart.email = email.trim();
            return cartAnswer(call, cart);
        }
    }

    /** Who picks the order up: the names (also in "proxy") and the e-mail in "proxy". */
    private JsonElement pickupAddress(CommerceServer.Call call) {
        Cart cart = cart(call);
        synchronized (cart) {
            JsonObject proxy = object(call.body, "proxy");
            String firstName = firstOf(call.param("first_name"), string(proxy, "first_name"));
            String lastName = firstOf(call.param("last_name"), string(proxy, "last_name"));
            String email = string(proxy, "email").trim();
            if (firstName.isEmpty() || lastName.isEmpty()) {
                return withError(cartAnswer(call, cart), "missing_name", "Please enter the first and last name of the person picking up.");
            }
            if (!EMAIL.matcher(email).matches()) {
                return withError(cartAnswer(call, cart), "invalid_email", "Please enter a valid email address.");
            }
            JsonObject contact = new JsonObject();
            contact.addProperty("first_name", firstName);
            contact.addProperty("last_name", lastName);
            contact.addProperty("email", email);
            cart.pickupContact = contact;
            cart.subscribe = call.body.has("subscribe_email") && call.body.get("subscribe_email").getAsBoolean();
            if (cart.email == null) {
                cart.email = email;
            }
            return cartAnswer(call, cart);
        }
    }

    /**
     * The shipping (or billing) address: refused with errors when a required field is missing or
     * the state or zip code is not valid; taken as given otherwise, with its suggested form in
     * "suggested_addresses" when the server would write it another way. A signed-in user's
     * shipping address is saved to the address book when "save_address" is true.
     */
    private JsonElement setAddress(CommerceServer.Call call, boolean shipping) {
        Cart cart = cart(call);
        synchronized (cart) {
            JsonObject address = object(call.body, "address");
            List<String> problems = addressProblems(address);
            JsonObject reply;
            JsonArray suggested = new JsonArray();
            if (!problems.isEmpty()) {
                reply = cartAnswer(call, cart);
                JsonArray errors = new JsonArray();
                for (String problem : problems) {
                    errors.add(error("invalid_address", problem));
                }
                reply.add("errors", errors);
            } else {
                JsonObject entered = addressFields(address);
                JsonObject normalized = normalized(entered);
                if (!sameAddress(entered, normalized)) {
                    suggested.add(normalized);
                }
                if (shipping) {
                    cart.shippingAddress = entered;
                    boolean save = call.body.has("save_address") && call.body.get("save_address").isJsonPrimitive()
                            && call.body.get("save_address").getAsBoolean();
                    JsonObject account = server.account.signedIn(call);
                    if (save && account != null) {
                        saveAddress(account, normalized);
                    }
                } else {
                    cart.billingAddress = entered;
                }
                reply = cartAnswer(call, cart);
            }
            reply.add("suggested_addresses", suggested);
            return reply;
        }
    }

    private List<String> addressProblems(JsonObject address) {
        List<String> problems = new ArrayList<>();
        String[][] required = {{"first_name", "first name"}, {"last_name", "last name"}, {"address1", "street address"},
                {"city", "city"}, {"state", "state"}, {"postal_code", "zip code"}};
        for (String[] field : required) {
            if (string(address, field[0]).trim().isEmpty()) {
                problems.add("Please enter the " + field[1] + ".");
            }
        }
        String zip = string(address, "postal_code").trim();
        if (!zip.isEmpty() && !ZIP.matcher(zip).matches()) {
            problems.add("Please enter a valid zip code.");
        }
        String state = string(address, "state").trim();
        if (!state.isEmpty() && stateCode(state) == null) {
            problems.add("Please enter a valid state.");
        }
        return problems;
    }

    private static JsonObject addressFields(JsonObject address) {
        JsonObject fields = new JsonObject();
        for (String name : new String[]{"first_name", "last_name", "address1", "address2", "city", "state",
                "postal_code", "country", "phone", "name"}) {
            fields.addProperty(name, string(address, name).trim());
        }
        if (string(fields, "country").isEmpty()) {
            fields.addProperty("country", "US");
        }
        return fields;
    }

    /** The address as the server writes it: abbreviated street words, city in title case, state code. */
    private JsonObject normalized(JsonObject address) {
        JsonObject normalized = address.deepCopy();
        normalized.addProperty("address1", street(string(address, "address1")));
        normalized.addProperty("address2", street(string(address, "address2")));
        normalized.addProperty("city", titleCase(string(address, "city")));
        String code = stateCode(string(address, "state"));
        normalized.addProperty("state", code != null ? code : string(address, "state"));
        return normalized;
    }

    private static boolean sameAddress(JsonObject a, JsonObject b) {
        for (String name : new String[]{"address1", "address2", "city", "state", "postal_code"}) {
            if (!string(a, name).equals(string(b, name))) {
                return false;
            }
        }
        return true;
    }

    private String street(String line) {
        JsonObject abbreviations = object(data(), "street_abbreviations");
        StringBuilder written = new StringBuilder();
        for (String word : line.trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            String key = word.replaceAll("[.,]$", "").toLowerCase(Locale.US);
            String out = abbreviations.has(key) ? abbreviations.get(key).getAsString() : titleCase(word);
            if (written.length() > 0) {
                written.append(' ');
            }
            written.append(out);
        }
        return written.toString();
    }

    private static String titleCase(String text) {
        StringBuilder out = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(Character.isLetter(word.charAt(0))
                    ? word.substring(0, 1).toUpperCase(Locale.US) + word.substring(1).toLowerCase(Locale.US) : word);
        }
        return out.toString();
    }

    /** The two-letter code of a US state given by its code or its name; null when none. */
    private String stateCode(String state) {
        String given = state.trim();
        for (Map.Entry<String, JsonElement> entry : object(data(), "states").entrySet()) {
            if (entry.getKey().equalsIgnoreCase(given) || entry.getValue().getAsString().equalsIgnoreCase(given)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private void saveAddress(JsonObject account, JsonObject address) {
        JsonArray saved = savedAddresses.computeIfAbsent(string(account, "email").toLowerCase(Locale.US), key -> new JsonArray());
        synchronized (saved) {
            for (JsonElement known : allAddresses(account)) {
                if (sameAddress(known.getAsJsonObject(), address)) {
                    return;
                }
            }
            JsonObject copy = address.deepCopy();
            if (string(copy, "name").isEmpty()) {
                copy.addProperty("name", string(copy, "address1"));
            }
            saved.add(copy);
        }
    }

    /** The account's saved addresses: those of its data, then those saved in checkouts. */
    private JsonArray allAddresses(JsonObject account) {
        JsonArray all = new JsonArray();
        for (JsonObject address : objects(account.get("addresses"))) {
            all.add(address.deepCopy());
        }
        JsonArray saved = savedAddresses.get(string(account, "email").toLowerCase(Locale.US));
        if (saved != null) {
            synchronized (saved) {
                for (JsonElement address : saved) {
                    all.add(address.deepCopy());
                }
            }
        }
        return all;
    }

    private JsonElement addresses(CommerceServer.Call call) throws Exception {
        JsonObject account = server.account.signedIn(call);
        if (account == null) {
            throw new CommerceServer.Failure(401, NOT_SIGNED_IN);
        }
        JsonObject reply = CommerceServer.success();
        reply.add("data", allAddresses(account));
        return reply;
    }

    // ---- payment ----

    /**
     * The card paying the order: a signed-in user's saved card (by "card_id", with its security
     * code) or a new one, whose number (in clear or encrypted with the served certificate), expiry
     * and security code must be valid and whose type accepted. Only a masked number is kept.
     */
    private JsonElement setPayment(CommerceServer.Call call, JsonObject card) {
        Cart cart = cart(call);
        synchronized (cart) {
            String cvv = clear(string(card, "csv"));
            String cardId = string(card, "card_id");
            JsonObject payment;
            if (!cardId.isEmpty()) {
                JsonObject saved = savedCard(call, cardId);
                if (saved == null) {
                    return withError(cartAnswer(call, cart), "unknown_card", "This saved card can't be found.");
                }
                if (!cvv.matches("\\d{3,4}")) {
                    return withError(cartAnswer(call, cart), "invalid_cvv", "Please enter the card's security code.");
                }
                payment = saved.deepCopy();
            } else {
                String number = clear(string(card, "number")).replaceAll("[\\s-]", "");
                String type = cardType(number);
                String problem = null;
                if (!number.matches("\\d{13,19}") || !luhn(number)) {
                    problem = "Please enter a valid card number.";
                } else if (type == null) {
                    problem = "This card type is not accepted.";
                } else if (string(card, "owner_name").trim().isEmpty()) {
                    problem = "Please enter the name on the card.";
                } else if (!expiryValid(string(card, "expire_month"), string(card, "expire_year"))) {
                    problem = "Please enter a valid expiration date.";
                } else if (!cvv.matches("\\d{3,4}")) {
                    problem = "Please enter the card's security code.";
                }
                if (problem != null) {
                    return withError(cartAnswer(call, cart), "invalid_card", problem);
                }
                payment = new JsonObject();
                payment.addProperty("card_type", type);
                payment.addProperty("owner_name", string(card, "owner_name").trim());
                payment.addProperty("card_save_name", firstOf(string(card, "card_save_name"), string(card, "owner_name")).trim());
                payment.addProperty("number", masked(number));
                payment.addProperty("expire_month", string(card, "expire_month"));
                payment.addProperty("expire_year", string(card, "expire_year"));
            }
            cart.payment = payment;
            return cartAnswer(call, cart);
        }
    }

    /** A value in clear: as given, or decrypted when it was encrypted with the served certificate. */
    private String clear(String value) {
        if (value.isEmpty() || value.matches("[\\d\\s-]+")) {
            return value;
        }
        String decrypted = server.account.decrypt(value);
        return decrypted != null ? decrypted : value;
    }

    private JsonObject savedCard(CommerceServer.Call call, String cardId) {
        JsonObject account = server.account.signedIn(call);
        if (account != null) {
            for (JsonObject card : objects(account.get("payment_cards"))) {
                if (cardId.equals(string(card, "card_id"))) {
                    return card;
                }
            }
        }
        return null;
    }

    /** The card's type by its number's prefix, when the data accepts it; null otherwise. */
    private String cardType(String number) {
        String type = null;
        if (number.startsWith("4")) {
            type = "VISA";
        } else if (number.matches("5[1-5].*") || number.matches("2(2[2-9]|[3-6]\\d|7[01]|720).*")) {
            type = "MASTERCARD";
        } else if (number.matches("3[47].*")) {
            type = "AMEX";
        } else if (number.matches("(6011|65|64[4-9]).*")) {
            type = "DISCOVER";
        }
        for (JsonElement accepted : array(data(), "card_types")) {
            if (accepted.getAsString().equalsIgnoreCase(String.valueOf(type))) {
                return type;
            }
        }
        return null;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        boolean twice = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (twice) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    private static boolean expiryValid(String month, String year) {
        try {
            int m = Integer.parseInt(month.trim());
            int y = Integer.parseInt(year.trim());
            if (y < 100) {
                y += 2000;
            }
            if (m < 1 || m > 12) {
                return false;
            }
            LocalDate lastDay = LocalDate.of(y, m, 1).plusMonths(1).minusDays(1);
            return !lastDay.isBefore(LocalDate.now(ZoneOffset.UTC));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String masked(String number) {
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < number.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(number.substring(Math.max(0, number.length() - 4))).toString();
    }

    private JsonElement paymentMethods(CommerceServer.Call call) {
        JsonObject account = server.account.signedIn(call);
        JsonArray cards = new JsonArray();
        if (account != null) {
            for (JsonObject card : objects(account.get("payment_cards"))) {
                cards.add(card.deepCopy());
            }
        }
        JsonObject reply = CommerceServer.success();
        reply.add("credit_cards", cards);
        reply.add("errors", new JsonArray());
        return reply;
    }

    /** The payments that apply: cards of the accepted types, gift cards, and a member's rewards. */
    private JsonElement applicablePaymentMethods(CommerceServer.Call call) {
        JsonArray methods = new JsonArray();
        JsonObject card = new JsonObject();
        card.addProperty("id", "CREDIT_CARD");
        card.addProperty("name", "Credit Card");
        card.add("card_types", array(data(), "card_types").deepCopy());
        methods.add(card);
        JsonObject giftCard = new JsonObject();
        giftCard.addProperty("id", "GIFT_CERTIFICATE");
        giftCard.addProperty("name", "Gift Card");
        methods.add(giftCard);
        JsonObject account = server.account.signedIn(call);
        if (account != null && availableRewards(account).size() > 0) {
            JsonObject rewards = new JsonObject();
            rewards.addProperty("id", "REWARD");
            rewards.addProperty("name", "Rewards");
            methods.add(rewards);
        }
        JsonObject reply = CommerceServer.success();
        reply.add("applicable_payment_methods", methods);
        return reply;
    }

    // ---- rewards and gift cards ----

    /** The signed-in member's rewards not yet used by an order (none for a guest). */
    private JsonElement rewards(CommerceServer.Call call) {
        JsonObject account = server.account.signedIn(call);
        JsonObject reply = CommerceServer.success();
        reply.add("rewards", account != null ? availableRewards(account) : new JsonArray());
        reply.add("errors", new JsonArray());
        return reply;
    }

    private JsonArray availableRewards(JsonObject account) {
        JsonArray rewards = new JsonArray();
        for (JsonObject reward : objects(object(account, "perks").get("rewards"))) {
            if (!usedRewards.contains(string(reward, "certificate"))) {
                rewards.add(reward.deepCopy());
            }
        }
        return rewards;
    }

    private JsonObject reward(CommerceServer.Call call, String certificate) {
        JsonObject account = server.account.signedIn(call);
        if (account != null && certificate != null) {
            for (JsonElement reward : availableRewards(account)) {
                if (certificate.equals(string(reward.getAsJsonObject(), "certificate"))) {
                    return reward.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonElement applyReward(CommerceServer.Call call, String certificate) {
        Cart cart = cart(call);
        synchronized (cart) {
            if (reward(call, certificate) == null) {
                return withError(cartAnswer(call, cart), "invalid_reward", "This reward can't be used.");
            }
            cart.rewards.add(certificate);
            return cartAnswer(call, cart);
        }
    }

    private JsonElement removeReward(CommerceServer.Call call, String certificate) {
        Cart cart = cart(call);
        synchronized (cart) {
            cart.rewards.remove(certificate);
            return cartAnswer(call, cart);
        }
    }

    /** A gift card of the data with its PIN and a balance left: its number and what it pays. */
    private JsonElement applyGiftCard(CommerceServer.Call call, String number, String pin) {
        Cart cart = cart(call);
        synchronized (cart) {
            JsonObject giftCard = giftCard(number);
            JsonObject reply = new JsonObject();
            if (giftCard == null || !string(giftCard, "pin").equals(pin == null ? "" : pin.trim())) {
                reply.add("errors", errors("invalid_gift_card", "The gift card number or PIN is not valid."));
                return reply;
            }
            if (balance(giftCard) <= 0) {
                reply.add("errors", errors("empty_gift_card", "This gift card has no balance left."));
                return reply;
            }
            cart.giftCardNumber = string(giftCard, "number");
            Totals totals = totals(call, cart);
            reply.addProperty("success", true);
            reply.addProperty("number", cart.giftCardNumber);
            reply.addProperty("amount", totals.giftCardAmount);
            reply.addProperty("balance", money(balance(giftCard)));
            reply.add("errors", new JsonArray());
            return reply;
        }
    }

    private JsonElement removeGiftCard(CommerceServer.Call call, String number) {
        Cart cart = cart(call);
        synchronized (cart) {
            if (number == null || cart.giftCardNumber == null || !cart.giftCardNumber.equals(number.trim())) {
                return withError(cartAnswer(call, cart), "unknown_gift_card", "This gift card is not on your order.");
            }
            cart.giftCardNumber = null;
            return cartAnswer(call, cart);
        }
    }

    private JsonObject giftCard(String number) {
        if (number == null) {
            return null;
        }
        for (JsonObject giftCard : objects(data().get("gift_cards"))) {
            if (string(giftCard, "number").equals(number.replaceAll("[\\s-]", ""))) {
                return giftCard;
            }
        }
        return null;
    }

    private double balance(JsonObject giftCard) {
        return number(giftCard, "balance", 0) - giftCardSpent.getOrDefault(string(giftCard, "number"), 0d);
    }

    // ---- the order ----

    /** What the checkout still needs before the order can be placed (empty when it is ready). */
    private List<String> missing(CommerceServer.Call call, Cart cart) {
        List<String> missing = new ArrayList<>();
        if (cart.lines.isEmpty()) {
            missing.add(EMPTY_BAG);
            return missing;
        }
        boolean shipped = false;
        boolean pickedUp = false;
        for (Line line : cart.lines) {
            shipped |= line.pickupStoreId == 0;
            pickedUp |= line.pickupStoreId != 0;
        }
        JsonObject account = server.account.signedIn(call);
        if (shipped && cart.shippingAddress == null) {
            missing.add("Please enter a shipping address.");
        }
        if (pickedUp && cart.pickupContact == null && account == null && cart.shippingAddress == null) {
            missing.add("Please enter who will pick up the order.");
        }
        if (orderEmail(cart, account) == null) {
            missing.add("Please enter your email address.");
        }
        Totals totals = totals(call, cart);
        if (totals.orderTotal - totals.giftCardAmount > 0.004) {
            if (cart.payment == null) {
                missing.add("Please enter a payment method.");
            } else if (cart.billingAddress == null) {
                missing.add("Please enter a billing address.");
            }
        }
        return missing;
    }

    private static String orderEmail(Cart cart, JsonObject account) {
        if (cart.email != null) {
            return cart.email;
        }
        if (cart.pickupContact != null) {
            return string(cart.pickupContact, "email");
        }
        return account != null ? string(account, "email") : null;
    }

    /**
     * Places the order when the checkout has what it needs (else answers its errors): a number
     * of its own, the gift card's balance and the rewards spent, the cart emptied.
     */
    private JsonElement submit(CommerceServer.Call call) {
        Cart cart = cart(call);
        synchronized (cart) {
            List<String> missing = missing(call, cart);
            if (!missing.isEmpty()) {
                JsonObject reply = new JsonObject();
                reply.addProperty("success", false);
                JsonArray errors = new JsonArray();
                for (String need : missing) {
                    errors.add(error("checkout_incomplete", need));
                }
                reply.add("errors", errors);
                return reply;
            }
            JsonObject account = server.account.signedIn(call);
            Totals totals = totals(call, cart);
            JsonObject answer = cartAnswer(call, cart);

            JsonObject order = new JsonObject();
            order.addProperty("success", true);
            order.addProperty("order_number", nextOrderNumber());
            order.addProperty("order_place_date", ZonedDateTime.now(ZoneOffset.UTC).format(ORDER_DATE));
            order.addProperty("currency", currency());
            order.addProperty("customer_email", orderEmail(cart, account));
            JsonObject method = shippingMethod(cart);
            order.addProperty("shipping_method", totals.itemCount > 0 && hasShippedLine(cart) && method != null
                    ? string(method, "name") : "Pick Up In Store");
            order.addProperty("product_sub_total", totals.productSubTotal);
            order.addProperty("discount_total", totals.discountTotal);
            order.addProperty("sub_total", totals.subTotal);
            order.addProperty("shipping_total", totals.shippingTotal);
            order.addProperty("tax_total", totals.taxTotal);
            order.addProperty("order_total", totals.orderTotal);
            order.add("items", answer.get("items"));

            JsonArray coupons = answer.getAsJsonArray("coupons").deepCopy();
            for (JsonElement reward : answer.getAsJsonArray("rewards")) {
                JsonObject certificate = new JsonObject();
                certificate.addProperty("code", string(reward.getAsJsonObject(), "certificate"));
                certificate.addProperty("amount", amount(number(reward.getAsJsonObject(), "amount", 0)));
                certificate.addProperty("type", "REWARD");
                coupons.add(certificate);
            }
            order.add("coupons", coupons);

            JsonArray payments = new JsonArray();
            if (cart.giftCardNumber != null && totals.giftCardAmount > 0) {
                JsonObject giftCard = new JsonObject();
                giftCard.addProperty("card_type", "GIFT_CARD");
                giftCard.addProperty("number", masked(cart.giftCardNumber));
                giftCard.addProperty("amount", totals.giftCardAmount);
                payments.add(giftCard);
                giftCardSpent.merge(cart.giftCardNumber, totals.giftCardAmount, Double::sum);
            }
            if (cart.payment != null && totals.orderTotal - totals.giftCardAmount > 0.004) {
                JsonObject card = cart.payment.deepCopy();
                card.add("billing_address", cart.billingAddress.deepCopy());
                card.addProperty("amount", money(totals.orderTotal - totals.giftCardAmount));
                payments.add(card);
            }
            order.add("payment_method", payments);
            if (cart.shippingAddress != null && hasShippedLine(cart)) {
                order.add("shipping_address", cart.shippingAddress.deepCopy());
            }
            if (cart.pickupContact != null) {
                order.add("pickup_contact", cart.pickupContact.deepCopy());
            }
            order.add("errors", new JsonArray());

            usedRewards.addAll(cart.rewards);
            orders.put(order.get("order_number").getAsString(), order);
            Cart emptied = new Cart();
            emptied.lastOrder = order;
            call.session.values.put(SESSION_CART, emptied);
            return order;
        }
    }

    private String nextOrderNumber() {
        lastOrderNumber.compareAndSet(-1, (long) number(data(), "first_order_number", 1) - 1);
        return string(data(), "order_number_prefix") + lastOrderNumber.incrementAndGet();
    }

    private static boolean hasShippedLine(Cart cart) {
        for (Line line : cart.lines) {
            if (line.pickupStoreId == 0) {
                return true;
            }
        }
        return false;
    }

    // ---- answers ----

    /**
     * The cart as the app reads it: its lines, totals, coupon, rewards, gift card, the chosen
     * shipping option (in "supplemental_data"), what the checkout has, and no errors.
     */
    JsonObject cartAnswer(CommerceServer.Call call, Cart cart) {
        synchronized (cart) {
            Totals totals = totals(call, cart);
            JsonObject reply = CommerceServer.success();
            JsonArray items = new JsonArray();
            for (Line line : cart.lines) {
                JsonObject item = item(line.grpid);
                if (item == null) {
                    continue;
                }
                double price = unitPrice(item);
                JsonObject supplemental = object(item, "supplemental_data");
                JsonObject entry = new JsonObject();
                entry.addProperty("grpid", line.grpid);
                entry.addProperty("product_id", string(item, "retailer_product_id"));
                entry.addProperty("name", firstOf(string(item, "parent_title"), string(item, "title")));
                entry.addProperty("quantity", line.quantity);
                entry.addProperty("price", price);
                entry.addProperty("regular_price", regularPrice(item));
                entry.addProperty("item_total", money(price * line.quantity));
                entry.addProperty("image_url", string(item, "image_url"));
                entry.addProperty("color", string(supplemental, "color"));
                entry.addProperty("size", string(supplemental, "size"));
                entry.addProperty("pickup", line.pickupStoreId != 0);
                if (line.pickupStoreId != 0) {
                    JsonObject store = server.stores.store(line.pickupStoreId);
                    entry.addProperty("pickup_store_name", store != null ? string(store, "store_name") : "");
                    entry.addProperty("store_piid", line.pickupStoreId);
                }
                items.add(entry);
            }
            reply.add("items", items);
            reply.addProperty("item_count", totals.itemCount);
            reply.addProperty("product_sub_total", totals.productSubTotal);
            reply.addProperty("discount_total", totals.discountTotal);
            reply.addProperty("sub_total", totals.subTotal);
            reply.addProperty("shipping_total", totals.shippingTotal);
            reply.addProperty("tax_total", totals.taxTotal);
            reply.addProperty("order_total", totals.orderTotal);
            reply.addProperty("currency", currency());

            JsonArray coupons = new JsonArray();
            if (cart.couponCode != null) {
                JsonObject coupon = new JsonObject();
                coupon.addProperty("code", cart.couponCode);
                coupon.addProperty("amount", amount(totals.couponDiscount));
                coupon.addProperty("type", "COUPON");
                coupons.add(coupon);
            }
            reply.add("coupons", coupons);

            JsonArray rewards = new JsonArray();
            for (String certificate : cart.rewards) {
                JsonObject reward = reward(call, certificate);
                if (reward != null) {
                    rewards.add(reward.deepCopy());
                }
            }
            reply.add("rewards", rewards);
            if (cart.giftCardNumber != null) {
                JsonObject giftCard = new JsonObject();
                giftCard.addProperty("number", cart.giftCardNumber);
                giftCard.addProperty("amount", totals.giftCardAmount);
                reply.add("gift_card", giftCard);
            }

            JsonObject method = shippingMethod(cart);
            boolean shipped = hasShippedLine(cart);
            JsonObject supplemental = new JsonObject();
            supplemental.addProperty("selected_shipping_option", shipped && method != null ? string(method, "name") : "");
            supplemental.addProperty("selected_shipping_method_id", method != null ? string(method, "id") : "");
            supplemental.addProperty("pickup_in_store", !cart.lines.isEmpty() && !shipped);
            reply.add("supplemental_data", supplemental);
            if (method != null) {
                JsonObject shippingMethod = new JsonObject();
                shippingMethod.addProperty("id", string(method, "id"));
                shippingMethod.addProperty("name", string(method, "name"));
                shippingMethod.addProperty("price", totals.shippingTotal);
                reply.add("shipping_method", shippingMethod);
            }
            if (cart.shippingAddress != null) {
                reply.add("shipping_address", cart.shippingAddress.deepCopy());
            }
            if (cart.billingAddress != null) {
                reply.add("billing_address", cart.billingAddress.deepCopy());
            }
            if (cart.pickupContact != null) {
                reply.add("pickup_contact", cart.pickupContact.deepCopy());
            }
            if (cart.payment != null) {
                reply.add("payment_card", cart.payment.deepCopy());
            }
            if (cart.email != null) {
                reply.addProperty("customer_email", cart.email);
            }
            reply.add("errors", new JsonArray());
            return reply;
        }
    }

    /**
     * The cart's amounts: the products at their unit prices, the coupon's and the rewards'
     * discount (never more than the products), the shipping method's price when something is
     * shipped, the tax on the discounted subtotal, and what the gift card pays of the total.
     */
    Totals totals(CommerceServer.Call call, Cart cart) {
        Totals totals = new Totals();
        boolean shipped = false;
        for (Line line : cart.lines) {
            JsonObject item = item(line.grpid);
            if (item == null) {
                continue;
            }
            totals.productSubTotal += unitPrice(item) * line.quantity;
            totals.itemCount += line.quantity;
            shipped |= line.pickupStoreId == 0;
        }
        totals.productSubTotal = money(totals.productSubTotal);

        JsonObject coupon = coupon(cart.couponCode);
        if (coupon != null && totals.productSubTotal >= number(coupon, "min_subtotal", 0)) {
            double value = number(coupon, "value", 0);
            totals.couponDiscount = "percent".equals(string(coupon, "type"))
                    ? money(totals.productSubTotal * value / 100d) : Math.min(value, totals.productSubTotal);
        }
        for (String certificate : cart.rewards) {
            JsonObject reward = reward(call, certificate);
            if (reward != null) {
                totals.rewardsDiscount += number(reward, "amount", 0);
            }
        }
        totals.discountTotal = money(Math.min(totals.productSubTotal, totals.couponDiscount + totals.rewardsDiscount));
        totals.subTotal = money(totals.productSubTotal - totals.discountTotal);

        JsonObject method = shippingMethod(cart);
        totals.shippingTotal = shipped && method != null ? money(methodPrice(method, totals.productSubTotal)) : 0;
        totals.taxTotal = money(totals.subTotal * number(data(), "tax_rate", 0));
        totals.orderTotal = money(totals.subTotal + totals.shippingTotal + totals.taxTotal);

        JsonObject giftCard = giftCard(cart.giftCardNumber);
        if (giftCard != null) {
            totals.giftCardAmount = money(Math.max(0, Math.min(balance(giftCard), totals.orderTotal)));
        }
        return totals;
    }

    // ---- the catalog and the stores ----

    /** The catalog's item with that grpid, or null. */
    private JsonObject item(long grpid) {
        return server.catalog.findItem(grpid);
    }

    /** The parent product of an item, from the catalog's data. */
    private JsonObject parent(JsonObject item) {
        long parentGrpid = item.has("parent_grpid") ? item.get("parent_grpid").getAsLong() : -1;
        for (JsonObject product : objects(server.dataObject(CatalogRoutes.DATA).get("products"))) {
            if (product.has("grpid") && product.get("grpid").getAsLong() == parentGrpid) {
                return product;
            }
        }
        return new JsonObject();
    }

    /** The price charged for one: the item's price (a sale item's "regular_price" is the one before the sale). */
    private static double unitPrice(JsonObject item) {
        return money(number(item, "price", 0) / 100d);
    }

    /** The price before any sale: the item's "regular_price" when it has one, else its price. */
    private static double regularPrice(JsonObject item) {
        return money(number(item, "regular_price", number(item, "price", 0)) / 100d);
    }

    /**
     * How many of the item a store has (its product's instances at that store, or at store 0,
     * which stands for every store and the web); 0 for an item not in stock.
     */
    private int available(JsonObject item, long storeId) {
        if (integer(item, "in_stock", 1) != 1) {
            return 0;
        }
        List<JsonObject> instances = objects(parent(item).get("product_instances"));
        if (instances.isEmpty()) {
            return Integer.MAX_VALUE;
        }
        int quantity = 0;
        for (JsonObject instance : instances) {
            long store = instance.has("store_id") ? instance.get("store_id").getAsLong() : 0;
            if (store == storeId || store == 0) {
                quantity = Math.max(quantity, integer(instance, "quantity", 0));
            }
        }
        return quantity;
    }

    /** The distance in miles between two places (great circle). */
    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- helpers ----

    private static Line line(Cart cart, long grpid) {
        for (Line line : cart.lines) {
            if (line.grpid == grpid) {
                return line;
            }
        }
        return null;
    }

    private static Line lineAt(Cart cart, CommerceServer.Call call) throws Exception {
        int index = (int) longParam(call, "index");
        return index >= 0 && index < cart.lines.size() ? cart.lines.get(index) : null;
    }

    private String currency() {
        String currency = string(data(), "currency");
        return currency.isEmpty() ? "USD" : currency;
    }

    private static JsonObject withError(JsonObject reply, String code, String message) {
        reply.add("errors", errors(code, message));
        return reply;
    }

    private static JsonArray errors(String code, String message) {
        JsonArray errors = new JsonArray();
        errors.add(error(code, message));
        return errors;
    }

    private static JsonObject error(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        return error;
    }

    private static String required(CommerceServer.Call call, String name) throws Exception {
        String value = call.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new CommerceServer.Failure(400, "Missing " + name + ".");
        }
        return value.trim();
    }

    private static long longParam(CommerceServer.Call call, String name) throws Exception {
        String value = required(call, name);
        try {
            return new BigDecimal(value).longValueExact();
        } catch (RuntimeException e) {
            throw new CommerceServer.Failure(400, "Invalid " + name + ": " + value);
        }
    }

    static double money(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static String amount(double amount) {
        return String.format(Locale.US, "%.2f", money(amount));
    }

    private static String firstOf(String first, String second) {
        return first != null && !first.trim().isEmpty() ? first.trim() : (second != null ? second.trim() : "");
    }

    private static String string(JsonObject object, String name) {
        return object != null && object.has(name) && object.get(name).isJsonPrimitive() ? object.get(name).getAsString() : "";
    }

    private static double number(JsonObject object, String name, double fallback) {
        try {
            return object != null && object.has(name) && object.get(name).isJsonPrimitive() ? object.get(name).getAsDouble() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static int integer(JsonObject object, String name, int fallback) {
        return (int) number(object, name, fallback);
    }

    private static JsonObject object(JsonObject object, String name) {
        return object != null && object.has(name) && object.get(name).isJsonObject() ? object.getAsJsonObject(name) : new JsonObject();
    }

    private static JsonArray array(JsonObject object, String name) {
        return object != null && object.has(name) && object.get(name).isJsonArray() ? object.getAsJsonArray(name) : new JsonArray();
    }

    private static List<JsonObject> objects(JsonElement list) {
        List<JsonObject> objects = new ArrayList<>();
        if (list != null && list.isJsonArray()) {
            for (Iterator<JsonElement> it = list.getAsJsonArray().iterator(); it.hasNext(); ) {
                JsonElement element = it.next();
                if (element.isJsonObject()) {
                    objects.add(element.getAsJsonObject());
                }
            }
        }
        return objects;
    }
}
