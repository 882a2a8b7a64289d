package com.welsavel.sdk.stores.request;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.config.ConfigManager;
import com.welsavel.sdk.config.CredentialData;
import com.welsavel.sdk.utility.legacy.LegacyRequestAdapter;

/**
 * Search for the stores near a point (request type "store_search"): the point (the device's
 * known location when none is given) or a place the user typed (a zip code or a city, sent as
 * "zipcode", which the server places), the radius in miles (sent as the SDK's search distance)
 * and the largest number of stores to answer.
 */
public class StoreSearchRequest extends LegacyRequestAdapter<StoreSearchResponse> {
    public static final String LATITUDE_KEY = "latitude";
    public static final String LONGITUDE_KEY = "longitude";
    public static final String ZIP_CODE_KEY = "zipcode";
    public static final String MAX_DISTANCE_KEY = "max_dist";
    public static final String MAX_RESULTS_KEY = "max_results";

    public StoreSearchRequest(WelsavelSdk sdk, double radius, int maxResults, Double lat, Double lng) {
        super(sdk, "store_search", StoreSearchResponse.class);

        ConfigManager configManager = sdk.getConfigManager();
        if (null != configManager && (lat == null || lng == null)) {
            lat = configManager.getLatitude();
            lng = configManager.getLongitude();
        }
        addElement(LATITUDE_KEY, lat);
        addElement(LONGITUDE_KEY, lng);
        addElement(MAX_DISTANCE_KEY, CredentialData.getSearchDistance(radius));
        addElement(MAX_RESULTS_KEY, maxResults);
    }

    public StoreSearchRequest(WelsavelSdk sdk, double radius, int maxResults, String place) {
        super(sdk, "store_search", StoreSearchResponse.class);
        addElement(ZIP_CODE_KEY, place);
        addElement(MAX_DISTANCE_KEY, CredentialData.getSearchDistance(radius));
        addElement(MAX_RESULTS_KEY, maxResults);
    }
}
