package com.welsavel.sdk.promos.promo.search;

import com.google.gson.GsonBuilder;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.config.ConfigManager;
import com.welsavel.sdk.config.CredentialData;
import com.welsavel.sdk.utility.legacy.LegacyRequestAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Search request for promos.
 */
public class PromoSearchRequest extends LegacyRequestAdapter<PromoSearchResponse> {
    public static final String QUERY_KEY = "query";
    public static final String RI_FIELDS_KEY = "ri_fields";
    public static final String STORE_FIELDS_KEY = "store_fields";
    public static final String FEATURES_KEY = "features";
    public static final String IMAGE_SIZES_KEY = "image_sizes";
    public static final String ZIP_CODE_KEY = "zipcode";
    public static final String LATITUDE_KEY = "latitude";
    public static final String LONGITUDE_KEY = "longitude";
    public static final String MAX_DISTANCE_KEY = "max_dist";
    public static final String MAX_INSTANCES_KEY = "max_instances";
    public static final String MAX_RESULTS_KEY = "max_results";
    public static final String ITEMS_PER_PAGE_KEY = "items_per_page";

    /**
     * Constructor for Req. Requires {@link com.welsavel.sdk.WelsavelSdk} already initialized!
     * @param sdk instance of the SDK
     * @param searchText search string
     * @param radius radius
     * @param maxResults maximum number of results to expect
     */
    public PromoSearchRequest(WelsavelSdk sdk,
                              String searchText, double radius, int maxResults) {
        // Passing null for both coordinates makes the other constructor use the config manager's
        // stored position when one exists.
        this(sdk, searchText, radius, maxResults, null, null);
    }

    /**
     * Constructor for Req. Requires {@link com.welsavel.sdk.WelsavelSdk} already initialized!
     * @param sdk instance of the SDK
     * @param searchText search string
     * @param radius radius
     * @param maxResults maximum number of results to expect
     * @param lat latitude or Null
     * @param lng longitude or Null
     */
    public PromoSearchRequest(WelsavelSdk sdk, String searchText,
                              double radius, int maxResults, Double lat, Double lng) {

        super(sdk, PromoSearchResponse.class);

        ConfigManager configManager = sdk.getConfigManager();
        // Stored coordinates replace both values when either one is missing, so a single given lat
        // or lng is discarded rather than mixed with a stored one.
        if (null != configManager && (lat == null || lng == null)) {
            lat = configManager.getLatitude();
            lng = configManager.getLongitude();
        }

        // Copied into a new ArrayList, so the list sent in the request is a mutable list and not
        // the fixed-size view from Arrays.asList.
        List<String> ri_fields = new ArrayList<String>(Arrays.asList(
                "name",
                "sku",
                "retailerproductid",
                "short_descr",
                "long_descr",
                "supplemental_data"
        ));

        List<String> fields = new ArrayList<String>(Arrays.asList(
                "store_phone",
                "store_hours",
                "store_map",
                "store_city",
                "store_state",
                "store_street_addr",
                "store_latitude",
                "store_longitude",
                "store_zipcode",
                "store_message",
                "store_name",
                "store_subname",
                "store_retailerid",
                "store_supplemental"
                ));

        addElement(QUERY_KEY, searchText);
        addElement(RI_FIELDS_KEY, ri_fields);
        addElement(STORE_FIELDS_KEY, fields);
        addElement(FEATURES_KEY, 0);
        addElement(IMAGE_SIZES_KEY, 0);
        // If either coordinate is still null after the fallback, the search is sent by zip code
        // instead of by position.
        if (null != lat && null != lng) {
            addElement(LATITUDE_KEY, lat);
            addElement(LONGITUDE_KEY, lng);
        } else {
            // The zip code is sent only when no complete position exists; latitude and longitude
            // are never sent together with it.
            addElement(ZIP_CODE_KEY, "99999");
        }

        // The radius goes through CredentialData.getSearchDistance before it is sent, so max_dist
        // may differ from the value passed in.
        addElement(MAX_DISTANCE_KEY, CredentialData.getSearchDistance(radius));
        addElement(MAX_INSTANCES_KEY, 1);
        addElement(MAX_RESULTS_KEY, maxResults);
        // Page size equals the result cap, so all results come back in one page; a maxResults of 5
        // sends max_results 5 and items_per_page 5.
        addElement(ITEMS_PER_PAGE_KEY, maxResults);

    }

    /**
     * Retrieve the request type.  Intended for use by the
     * framework internals.
     *
     * @return the name/token for the request type
     */
    @Override
    public String getRequestType() {
        return "search";
    }

    @Override
    protected void onConfigureGson(GsonBuilder builder) {
        super.onConfigureGson(builder);
        // Registers the custom adapter, so the response is read through its "products" array and
        // not by reflection on field names.
        builder.registerTypeAdapter(PromoSearchResponse.class, PromoSearchResponse.getTypeAdapter());
    }


}
