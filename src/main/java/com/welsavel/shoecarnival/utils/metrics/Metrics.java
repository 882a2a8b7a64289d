/*
 * Sends app tracking events through the SDK metrics singleton. trackSection and trackOrder go
 * through getTrackingEventBuilder, which adds a "section" type, a breadcrumb of section names, a
 * timestamp and custom variables. trackSectionByEvent adds the same fields except the timestamp,
 * and trackSearch sends only the result count, query and breadcrumb. The custom variables come
 * from the SDK config's info packet map, which trackCustomVariables writes into. Static state
 * holds a logging switch and the last lookup tag, which trackSection updates whenever its first
 * section is Browse or Search.
 */
package com.welsavel.shoecarnival.utils.metrics;

import android.content.Context;
import android.util.Log;

import com.welsavel.sdk.catalog.request.product.Product;
import com.welsavel.sdk.catalog.request.product.search.ProductSearchResponse;
import com.welsavel.sdk.config.ConfigManager;
import com.welsavel.sdk.metrics.model.TrackingEvent;
import com.welsavel.sdk.metrics.requests.TrackingEventRequest;
import com.welsavel.shoecarnival.sections.account.AccountService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Metrics wrapper that uses the sdk tracking for all events
 */
public final class Metrics implements MetricsAPI {

    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance on its
     * first get().
     */
    private static final ThreadLocal<DateFormat> df = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    private static boolean enableLogging = false;

    /**
     * Only setLastLookupTypeTag changes this, and it accepts only Browse or Search, matched
     * case-insensitively and stored as passed.
     */
    private static String lastTag = BROWSE;

    /**
     * Any key can be stored, but events built here copy back only the loggedIn and
     * locationServices entries, and only when the value is a String.
     */
    public static void trackCustomVariables(final String key, final Object obj) {
        // add custom variables to info packet map
        ConfigManager configManager = ConfigManager.getInstance();
        Map<String, Object> infoPacketMap = configManager.getInfoPacketMap();
        infoPacketMap.put(key, obj);
    }

    public static void trackSearch(final Context context, final ProductSearchResponse productSearchResponse, final String query, String... sections) {

        List<Product> productList = productSearchResponse.getProducts();
        // The count is sent as text, so 12 products become num_results "12".
        final int numberOfProdcutsInt = productList.size();
        String numberOfProdcuts = String.valueOf(numberOfProdcutsInt);

        TrackingEventRequest trackingEventRequest = new TrackingEventRequest(context);

        final TrackingEvent.Builder builder = new TrackingEvent.Builder();
        builder.addEventField("num_results", numberOfProdcuts);
        builder.addEventField("query", query);
        builder.addBreadcrumbEntry("sectionNames", sections);

        trackingEventRequest.addEvent(builder);

        // The builder is sent directly, with no timestamp and no loggedIn or locationServices
        // fields.
        com.welsavel.sdk.metrics.Metrics.getInstance().sendTrackingEvent(builder);

    }

    public static void trackSection(String... sections) {
        // Callers must pass at least one section, because an empty call throws
        // ArrayIndexOutOfBoundsException here.
        String section = sections[0];
        if (section.equalsIgnoreCase(MetricsAPI.BROWSE) || section.equalsIgnoreCase(MetricsAPI.SEARCH))
            setLastLookupTypeTag(section);
        if (enableLogging)
            Log.v(Metrics.class.getSimpleName(), Arrays.toString(sections));
       TrackingEvent.Builder builder = getTrackingEventBuilder(sections);
       com.welsavel.sdk.metrics.Metrics.getInstance().sendTrackingEvent(builder);
    }

    private static TrackingEvent.Builder getTrackingEventBuilder(String... sections) {
        // Uses the device's local time in a 24-hour year-month-day hour:minute:second pattern.
        String currentDateTime = df.get().format(new Date());
        TrackingEvent.Builder builder = new TrackingEvent.Builder()
                .addEventField("type", "section")
                .addBreadcrumbEntry("sectionNames", sections)
                .addEventField("datetime", currentDateTime);
        addCustomVariables(builder);
        return builder;
    }

    /**
     * Joins the methods with ", ", so ["Visa", "Gift Card"] becomes "Visa, Gift Card". A null or
     * empty list sends an empty string, and the breadcrumb is just Order Confirmation.
     */
    public static void trackOrder(final List<String> payment_methods){
        String combined_payment_methods = "";
        if (payment_methods != null){
            for (String payment_method : payment_methods){
                if (combined_payment_methods.length() == 0){
                    combined_payment_methods = combined_payment_methods + payment_method;
                }else {
                    combined_payment_methods = combined_payment_methods + ", " + payment_method;
                }
            }
        }

        TrackingEvent.Builder builder = getTrackingEventBuilder(ORDER_CONFIRM);
        builder.addEventField(CUSTOM_PAYMENT_METHOD, combined_payment_methods);
        com.welsavel.sdk.metrics.Metrics.getInstance().sendTrackingEvent(builder);
    }

    /**
     * The event argument is used as a field name and type as its value. Unlike trackSection, this
     * adds no datetime field and leaves the last lookup tag unchanged.
     */
    public static void trackSectionByEvent(String event, String type, String... sections) {
        TrackingEvent.Builder builder = new TrackingEvent.Builder()
                .addEventField("type", "section")
                .addBreadcrumbEntry("sectionNames", sections)
                .addEventField(event, type);
        addCustomVariables(builder);
        com.welsavel.sdk.metrics.Metrics.getInstance().sendTrackingEvent(builder);
    }

    /**
     * Enables logging of metrics to LogCat
     * @param enable Enables/disables logging of all metrics page views
     */
    public static void setLoggingEnabled(final boolean enable) {
        enableLogging = enable;
    }

    private static void addCustomVariables(TrackingEvent.Builder builder) {
        // add custom variables to event from info packet map
        ConfigManager configManager = ConfigManager.getInstance();
        Map<String, Object> infoPacketMap = configManager.getInfoPacketMap();
        addCustomVariable(builder, infoPacketMap, CUSTOM_AUTHENTICATED);
        addCustomVariable(builder, infoPacketMap, CUSTOM_LOCATION_SERVICES);
    }

    /**
     * Missing keys give null and fail the instanceof check, so absent or non-String values are
     * left out of the event.
     */
    private static void addCustomVariable(TrackingEvent.Builder builder, Map<String, Object> infoPacketMap, String key) {
        Object obj = infoPacketMap.get(key);
        if (obj instanceof String)
          builder.addEventField(key, (String) obj);
    }

    public static String getLastLookupTypeTag() {
        return lastTag;
    }

    public static void setLastLookupTypeTag(String tag) {
        if (tag.equalsIgnoreCase(MetricsAPI.BROWSE) || tag.equalsIgnoreCase(MetricsAPI.SEARCH))
            lastTag = tag;
    }

    /**
     * Sends a three-entry breadcrumb: the page, then Sign In or Guest Checkout depending on the
     * account login state, then extra.
     */
    public static void trackMetricsByAccount(String page, String extra) {
        if(AccountService.getInstance().isLoggedIn())
            trackSection(page, SIGN_IN, extra);
        else
            trackSection(page, GUEST, extra);
    }

}
