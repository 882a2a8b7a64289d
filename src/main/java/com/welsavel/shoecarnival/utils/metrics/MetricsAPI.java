/*
 * Shared string constants that Metrics sends as breadcrumb section names and event field keys;
 * because Metrics implements this interface, it uses them unqualified. The string values are what
 * appears in sent events, so changing a value changes reported data, while renaming a constant
 * does not. Several constants share a value, and events cannot tell those apart. Fields declared
 * in an interface are implicitly public, static and final, so the modifiers here add nothing.
 */
package com.welsavel.shoecarnival.utils.metrics;

public interface MetricsAPI {

    public static final String ABOUT = "About";
    public static final String ACCOUNT = "Account";
    public static final String ADD_BAG = "Add to Bag";
    public static final String ADD_GIFT_CARD = "Add A Gift Card";
    public static final String ADD_TO_CART = "Add to Cart";
    public static final String ALREADY_SPUN = "Already Spun";
    public static final String APPLY = "Apply";
    public static final String BANNER_CLICK = "Banner Click";
    public static final String BANNER_VIEW = "Banner View";
    public static final String BARCODE_SCANNER = "Barcode Scan";
    public static final String BEACONS = "Beacons";
    public static final String BEACONS_CAMPAIGN = "Campaign";
    public static final String BEGIN_CHK = "Begin Checkout";
    public static final String BILLING = "Billing Address";
    /**
     * Browse and Search are the only two values setLastLookupTypeTag stores, and trackSection
     * updates the tag when either is its first section.
     */
    public static final String BROWSE = "Browse";
    public static final String BUY = "Buy";
    public static final String CALIFORNIA_ACT = "California Supply Chains Act";
    public static final String CALL = "Call";
    public static final String CANCEL = "Cancel";
    /**
     * This line also declares CHECKOUT after CERTIFICATE, so a search for one line-per-constant
     * will miss it.
     */
    public static final String CERTIFICATE = "Certificate";    public static final String CHECKOUT = "Checkout";
    public static final String CLOSE = "Close";
    public static final String CONTACT_US = "Contact Us";
    public static final String COUPONS = "Coupons";
    public static final String CREATE_ACCOUNT = "Create Account";
    public static final String DEEP_LINKING = "Deep Linking";
    public static final String DELETE = "Delete";
    public static final String DIRECTIONS = "Directions";
    public static final String EMAIL = "Email";
    public static final String EMPTY = "Empty";
    /**
     * This line also declares EVENTS, whose value "Events" is shared with MOMENTS.
     */
    public static final String ERROR = "Error";    public static final String EVENTS = "Events";
    public static final String EVENTS_ALL = "All Events";
    /**
     * It has the same value as MOMENT_DETAILS, so event detail and moment detail breadcrumbs look
     * identical once sent.
     */
    public static final String EVENTS_DETAIL = "Details";
    public static final String EVENTS_LOCAL = "Local Events";
    public static final String EVENTS_UNAVAILABLE = "No Events Available";
    public static final String EXISTING_CC = "Existing Credit Card";
    public static final String FAILURE = "Failure";
    public static final String FILTER = "Filter";
    public static final String GIFT_CARD_BALANCE = "Check Gift Card Balance";
    /**
     * trackMetricsByAccount uses this as the middle breadcrumb entry for users who are not logged
     * in, and SIGN_IN for users who are.
     */
    public static final String GUEST = "Guest Checkout";
    public static final String HOME = "Home";
    public static final String INBOX = "Inbox";
    public static final String INFO = "Info";
    public static final String LIST_VIEW = "List View";
    public static final String LOCATION = "Location";
    /**
     * It differs from CUSTOM_AUTHENTICATED only in the case of its first letter, and map lookups
     * are case-sensitive, so the two are not interchangeable as keys.
     */
    public static final String LOGGED_IN = "LoggedIn";
    public static final String LOGOUT = "Logout";
    public static final String MAP = "Map View";
    /**
     * It has the same value as MAP, so either constant produces the same breadcrumb.
     */
    public static final String MAP_VIEW = "Map View";
    public static final String MENU = "Menu";
    /**
     * It has the same value as EVENTS, so moment and event sections are reported under one name.
     */
    public static final String MOMENTS = "Events";
    public static final String MOMENTS_UNAVAILABLE = "No Moments Available";
    public static final String MOMENT_ADD = "Add";
    public static final String MOMENT_DETAILS = "Details";
    public static final String MOMENT_SHARE = "Share";
    public static final String MORE = "More";
    public static final String MY_ACCOUNT = "My Account";
    public static final String NEW_CC = "New Credit Card";
    /**
     * The singular and plural forms are distinct values, so they are reported as separate
     * sections.
     */
    public static final String NO_RESULT = "No Result";
    public static final String NO_RESULTS = "No Results";
    public static final String OPT_IN = "Opt In";
    public static final String OPT_OUT = "Opt Out";
    /**
     * trackOrder sends this as its only breadcrumb entry.
     */
    public static final String ORDER_CONFIRM = "Order Confirmation";
    public static final String ORDER_STATUS = "Order Status";
    public static final String ORDER_SUMMARY = "Order Summary";
    public static final String PAYMENT = "Payment";
    public static final String PHONE = "Phone";
    public static final String PROMO = "Add A Promo";
    public static final String PRIVACY_POLICY = "Privacy Policy";
    public static final String PRODUCT_INFORMATION = "Product Information";
    public static final String PROMOTIONS = "Promotions";
    public static final String PUSH = "Push";
    public static final String PUSH_NOTIFICATION = "Push Notification";
    public static final String PRODUCT_VIEW = "Product View";
    public static final String TERMS_OF_USE = "Terms of Use";
    public static final String RESET = "Reset";
    public static final String RESULT = "Result";
    public static final String REFINE = "Refine";
    public static final String REMOVE_ITEM = "Remove Item";
    public static final String REVIEWS = "Reviews";
    public static final String REWARDS = "Rewards";
    public static final String REWARDS_CARD = "Rewards Card";
    public static final String SEARCH = "Search";
    public static final String SHIPPING = "Shipping";
    public static final String SHOE_PERKS = "Shoe Perks";
    public static final String SHIPPING_RETURNS = "Shipping & Returns";
    public static final String SHOP = "Shop";
    public static final String SIGN_IN = "Sign In";
    public static final String SIGN_OUT = "Sign Out";
    public static final String SIZE_CHART = "Size Chart";
    public static final String SORT = "Sort";
    public static final String STORES = "Stores";
    public static final String STORE = "Store";
    public static final String STORE_DETAIL = "Store Details";
    public static final String SUCCESS = "Success";
    public static final String TUTORIAL = "Tutorial";
    public static final String VIEW = "View";
    public static final String WHEEL = "Wheel";
    /**
     * This value is all upper case, unlike the title-case values around it, and reports must match
     * it exactly.
     */
    public static final String ZOOM = "ZOOM";

    public static final String CART = "Shopping Cart";

    /**
     * These are keys into the SDK info packet map. Events built with addCustomVariables copy the
     * values stored under this key and under CUSTOM_LOCATION_SERVICES into their fields, but only
     * when those values are Strings.
     */
    public static final String CUSTOM_AUTHENTICATED = "loggedIn";
    public static final String CUSTOM_LOCATION_SERVICES = "locationServices";
    /**
     * trackOrder uses this only as the event field name for the joined payment methods, and it is
     * never read from the info packet map.
     */
    public static final String CUSTOM_PAYMENT_METHOD = "payment_method";

}
