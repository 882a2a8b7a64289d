/*
 * Builds a geocoding GET URL from either a postal code or a free-text address plus an API key, and
 * sends it through GpRequest together with a LocationCallback. The base callback parses the UTF-8
 * body with Gson into a LocationResult and logs errors. The query, type, key and callback are only
 * read when make() runs, so setters must be called before it.
 */
package com.welsavel.sdk.network.locationutils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.network.GpCallbackApi;
import com.welsavel.sdk.network.GpNetworkResponse;
import com.welsavel.sdk.network.GpRequest;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class LocationRequest {
    private static final String TAG = LocationRequest.class.getSimpleName();

    public enum ParamType {
        POSTAL_CODE,
        ADDRESS,
    }

    private final WelsavelSdk context;

    private static final String url = "https://maps.googleapis.com/maps/api/geocode/json?";
    /**
     * System property that, when set, replaces the geocoding URL above (e.g. with a stand-in on
     * this machine); it is read each time a request is built.
     */
    public static final String URL_PROPERTY = "welsavel.geocode.url";
    private static final String postalComponent = "components=postal_code:";
    private static final String address = "address=";
    /**
     * Holds the whole query-string fragment, not the bare key: the constructor appends the key to
     * this prefix, and make() appends the field unchanged after the query.
     */
    private String apiKey = "&key=";
    private String query;
    private ParamType queryType;
    private LocationCallback callback;

    public static abstract class LocationCallback implements GpCallbackApi<LocationResult> {
        private Gson gson = new Gson();
        private JsonObject response;

        @Override
        public JsonObject getJsonResponse() {
            return response;
        }

        @Override
        public LocationResult processAndSerializeResponse(GpNetworkResponse response) {
            // Stays null only when UTF-8 is unsupported; Gson parse errors are not caught and
            // reach the caller.
            LocationResult sdkResponse = null;

            try {
                InputStream inputStream = response.getInputStream();
                BufferedReader buffReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                Gson gson = new Gson();
                JsonReader jsonReader = gson.newJsonReader(buffReader);
                sdkResponse = gson.fromJson(jsonReader, LocationResult.class);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return sdkResponse;
        }

        @Override
        public void onComplete(LocationResult response) {

        }

        @Override
        public void onError(int errorStatus, String message, Exception e) {
            // Logs the exception with its stack trace when one is given, otherwise a fixed network
            // error message.
            if (e != null) {
                WelsavelSdk.getLogger().e(TAG, e.getMessage(), e);
            } else {
                WelsavelSdk.getLogger().e(TAG, "Network Error.");
            }
        }
    }

    public LocationRequest(WelsavelSdk sdk, String query, String apiKey, ParamType queryType, LocationCallback callback) {
        this.context = sdk;
        this.query = query;
        this.queryType = queryType;
        // For example the key "abc" gives "&key=abc", which ends every URL that make() builds.
        this.apiKey = String.format("%s%s", this.apiKey, apiKey);

        if (callback != null) {
            this.callback = callback;
        }
    }

    public LocationRequest(WelsavelSdk context, String query, String apiKey) {
        // Defaults to postal code lookups and leaves the callback null until setCallback is
        // called.
        this(context, query, apiKey, ParamType.POSTAL_CODE, null);
    }

    @Deprecated
    public LocationRequest(Context context, String query, String apiKey, ParamType queryType, LocationCallback callback) {
        // The Context argument is not used; the request always runs on the SDK's default instance.
        this(WelsavelSdk.getDefaultInstance(), query, apiKey, queryType, callback);
    }


    /**
     * Sends nothing and only logs when the SDK is null or the stored key fragment is empty;
     * otherwise it builds one URL and sends it once.
     */
    public void make() {
        if (this.context == null) {
            Log.e(LocationRequest.class.getSimpleName(), "Unable to make request with a null context.");
        } else if (TextUtils.isEmpty(apiKey)) {
            WelsavelSdk.getLogger().e(TAG, "Location Key cannot be null or empty.");
        } else {
            StringBuilder urlBuilder;
            // Any other type, null included, takes the address path. With query "90210" and key
            // "abc" the base URL is followed by "components=postal_code:90210&key=abc"; the base
            // URL already ends in "?", so no separator is added.
            if (this.queryType == ParamType.POSTAL_CODE) {
                urlBuilder = new StringBuilder(System.getProperty(URL_PROPERTY, url));
                urlBuilder.append(postalComponent);
                urlBuilder.append(Uri.encode(this.query));
                urlBuilder.append(this.apiKey);
                makeRequest(urlBuilder.toString());
            } else {
                // Whitespace becomes "+" only for ADDRESS queries, e.g. "1 Main St" becomes
                // "1+Main+St"; other reserved characters are percent-encoded, and a null query throws
                // here.
                this.query = this.query.replaceAll("\\s", "+");
                // The replacement above overwrites the stored query, so getQuery() afterwards
                // returns the "+" form.
                urlBuilder = new StringBuilder(System.getProperty(URL_PROPERTY, url) + address);
                // Passing "+" as an allowed character keeps the inserted plus signs from being
                // encoded as %2B.
                urlBuilder.append(Uri.encode(query, "+")).append(this.apiKey);
                makeRequest(urlBuilder.toString());
            }
        }
    }

    /**
     * Creates a new GpRequest on each call and hands it the current callback.
     */
    private void makeRequest(String url) {
        GpRequest networkRequest = new GpRequest(this.context, "", this.callback);
        networkRequest.setHttpMethodType("get");
        networkRequest.setUrl(url);
        networkRequest.makeGeneric();
    }

    /**
     * Ignores null or empty input. Otherwise it replaces the whole "&key=" fragment the
     * constructor built, and make() puts the value into the URL exactly as passed.
     */
    public void setApiKey(String apiKey) {
        if (!TextUtils.isEmpty(apiKey))
            this.apiKey = apiKey;
    }

    public String getApiKey() {
        return this.apiKey;
    }

    /**
     * Any value other than POSTAL_CODE, null included, is stored as ADDRESS.
     */
    public void setQueryType(ParamType queryType) {
        if (queryType == ParamType.POSTAL_CODE) {
            this.queryType = ParamType.POSTAL_CODE;
        } else {
            this.queryType = ParamType.ADDRESS;
        }
    }

    public ParamType getQueryType() {
        return this.queryType;
    }

    /**
     * Null or empty input leaves the current query unchanged.
     */
    public void setQuery(String query) {
        if (!TextUtils.isEmpty(query))
            this.query = query;
    }

    public String getQuery() {
        return this.query;
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public LocationCallback getBaseCallback() {
        return this.callback;
    }

}
