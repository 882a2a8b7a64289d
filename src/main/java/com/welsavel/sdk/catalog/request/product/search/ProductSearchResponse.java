/*
 * Holds the result of a product search: products, the stores they are found in, filter data and a
 * flag that says whether products should be sorted. The nested type adapter builds a response from
 * the JSON keys products, stores, ris_filter_keys, apply_distance_sort and filtering, and writes
 * the first four back out. After inflation, onInflationComplete copies each product's
 * first-instance distance onto the matching store. When headers arrive, onProcessResponseHeaders
 * may turn the sort flag on and then sorts products. Both the response and StoreInfo can also
 * travel through an Android Parcel, each writing and reading its fields in one fixed order.
 */
package com.welsavel.sdk.catalog.request.product.search;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.catalog.request.product.Product;
import com.welsavel.sdk.catalog.search.GpSearch;
import com.welsavel.sdk.catalog.search.SearchFilters;
import com.welsavel.sdk.network.response.SdkAbsGsonResponse;
import com.welsavel.sdk.utility.AbsGsonTypeAdapter;
import com.welsavel.sdk.utility.GsonParserUtils;
import com.welsavel.sdk.utility.SdkUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductSearchResponse extends SdkAbsGsonResponse implements Parcelable, GpSearch.ResponseApi, Serializable {
    public static final String PRODUCTS_KEY = "products";
    public static final String STORES_KEY = "stores";
    public static final String FILTERS_KEY = "ris_filter_keys";
    /**
     * One shared Gson with default settings, used to parse the filtering element and to turn
     * filterList to and from a string for parcels.
     */
    private static final Gson gson = new GsonBuilder().create();
    /**
     * Filter map type whose values are raw Lists, so Gson fills them with its default element
     * types.
     */
    private static final TypeToken<Map<String, List>> filterListType = new TypeToken<Map<String, List>>() {
    };
    /**
     * Set by the adapter from apply_distance_sort or by a matching response header;
     * sortProductsByDistance only sorts while it is true.
     */
    private boolean sortedByDistance = false;
    private List<Product> products;
    /**
     * Filter lists parsed from the ris_filter_keys element.
     */
    @Deprecated
    private Map<String, List> filterList;
    private List<StoreInfo> stores;

    private SearchFilters searchFilters;

    /**
     * The raw ris_filter_keys element kept as it came, so getFilters can read nested parts that
     * the flat map does not model.
     */
    private JsonElement risFilterKeys;

    /**
     * Starts with empty, mutable collections so the add methods can append without null checks.
     */
    public ProductSearchResponse() {
        super();

        this.products = new ArrayList<>();
        this.filterList = new HashMap<>();
        this.stores = new ArrayList<>();
    }

    /**
     * Reads in exactly the order writeToParcel writes: products, stores, sort flag as an int, then
     * filterList as a JSON string. searchFilters and risFilterKeys are not in the parcel, so they
     * stay null here.
     */
    protected ProductSearchResponse(Parcel in) {
        this.products = in.createTypedArrayList(Product.CREATOR);
        this.stores = in.createTypedArrayList(StoreInfo.CREATOR);
        this.sortedByDistance = in.readInt() == 1;

        String filterListString = in.readString();
        this.filterList = gson.fromJson(filterListString, filterListType.getType());
    }

    @Override
    public List<Product> getProducts() {
        return products;
    }

    /**
     * Appends to the existing list rather than replacing it; a null or empty argument leaves the
     * list unchanged.
     */
    void addProducts(List<Product> products) {
        if (products != null && products.size() > 0) {
            this.products.addAll(products);
        }
    }

    @Deprecated
    public Map<String, List> getFilterList() {
        return filterList;
    }

    /**
     * Merges with putAll, so a key that is already present takes the new value; null or empty
     * input is ignored.
     */
    void addFilters(Map<String, List> filterValues) {
        if (filterValues != null && filterValues.size() > 0) {
            filterList.putAll(filterValues);
        }
    }

    public SearchFilters getSearchFilter() {
        return searchFilters;
    }

    public JsonElement getRisFilterKeys() {
        return risFilterKeys;
    }

    /**
     * Returns the object stored under "sort" inside ris_filter_keys, or null. The catch turns any
     * shape problem into null: a non-object root makes getAsJsonObject throw, and a missing "sort"
     * key makes get return null, which throws on the next call. For example {"sort":{"a":1}}
     * yields {"a":1}, while {"sort":[]} yields null.
     */
    public JsonObject getFilters(){
        JsonObject filterKeys = null;
        if(risFilterKeys != null) {
            try {
                filterKeys = risFilterKeys.getAsJsonObject().get("sort").getAsJsonObject();
            } catch (Exception e) {
                // No filter keys
            }
        }

        return filterKeys;
    }

    @Override
    public List<StoreInfo> getStores() {
        return stores;
    }

    void addStores(List<StoreInfo> stores) {
        if (stores != null && stores.size() > 0) {
            this.stores.addAll(stores);
        }
    }

    /**
     * Scans every header whose name matches Cache-Control in any case; if any of its values
     * contains max-age in any case, the sort flag is switched on. The break only leaves that
     * header's value loop. The flag is never switched off here, so a true value from the adapter
     * stays true. Sorting then runs whether or not a header matched.
     */
    @Override
    public void onProcessResponseHeaders(Map<String, List<String>> responseHeaders) {
        super.onProcessResponseHeaders(responseHeaders);

        if (responseHeaders != null && !responseHeaders.isEmpty()) {
            for (Map.Entry<String, List<String>> next : responseHeaders.entrySet()) {
                String name = next.getKey();

                if (!SdkUtils.isNullOrEmpty(name) && name.equalsIgnoreCase("Cache-Control")) {
                    List<String> valueList = next.getValue();

                    if (valueList != null && !valueList.isEmpty()) {
                        for (String value : valueList) {
                            if (!SdkUtils.isNullOrEmpty(value) && value.toLowerCase().contains("max-age")) {
                                sortedByDistance = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        sortProductsByDistance();
    }

    public boolean productsSortedByDistance() {
        return sortedByDistance;
    }

    /**
     * Gives stores a distance taken from the products. Each product with at least one instance
     * contributes its first instance's distance, divided by 100, keyed by that instance's store
     * id; a raw value of 250 becomes 2.5. When several products name the same store, the last one
     * wins. A store takes the value only if one was found and it is above zero, so stores with no
     * match or a zero distance keep their current dist.
     */
    @Override
    public void onInflationComplete() {
        super.onInflationComplete();

        SparseArray<Double> storeDistances = new SparseArray<>();

        List<Product> products = getProducts();

        List<StoreInfo> stores = getStores();

        if (products.size() > 0) {
            for (Product product : products) {
                List<Product.ProductInstance> productInstances = product.getProductInstances();

                if (productInstances.size() > 0) {
                    Product.ProductInstance productInstance = productInstances.get(0);

                    double dist = (double) productInstance.getDist() / (double) 100.0;

                    storeDistances.put(productInstance.getStoreId(), dist);
                }
            }
        }

        if (stores.size() > 0) {
            for (StoreInfo store : stores) {
                Double storeDist = storeDistances.get(store.getStoreId());

                if (storeDist != null && storeDist > 0) {
                    store.setDist(storeDist);
                }
            }
        }
    }

    @Override
    public void sortProductsByDistance() {
        if (sortedByDistance) {
            Collections.sort(products);
        }
    }

    void setSortedByDistance(boolean sortedByDistance) {
        this.sortedByDistance = sortedByDistance;
    }

    /**
     * Two responses are equal exactly when GpSearch produces the same hash code for both, so
     * equals and hashCode always agree.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProductSearchResponse other = (ProductSearchResponse) o;

        return GpSearch.generateSearchResponseHashCode(this) == GpSearch.generateSearchResponseHashCode(other);
    }

    @Override
    public int hashCode() {
        return GpSearch.generateSearchResponseHashCode(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor's read order; changing one without the
     * other shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(products);
        dest.writeTypedList(stores);
        dest.writeInt(sortedByDistance ? 1 : 0);
        String filterListString = gson.toJson(filterList);
        dest.writeString(filterListString);
    }

    public static final Parcelable.Creator<ProductSearchResponse> CREATOR = new Parcelable.Creator<ProductSearchResponse>() {
        public ProductSearchResponse createFromParcel(Parcel in) {
            return new ProductSearchResponse(in);
        }

        public ProductSearchResponse[] newArray(int size) {
            return new ProductSearchResponse[size];
        }
    };

    /**
     * Converts between the server's JSON and ProductSearchResponse; serialize does not write the
     * filtering element.
     */
    static class ProductSearchResponseTypeAdapter extends AbsGsonTypeAdapter {
        private static final TypeToken<List<Product>> productsType = new TypeToken<List<Product>>() {
        };
        private static final TypeToken<List<StoreInfo>> storesType = new TypeToken<List<StoreInfo>>() {
        };

        @Override
        public ProductSearchResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();

            ProductSearchResponse productSearchResponse = new ProductSearchResponse();

            productSearchResponse.addProducts(GsonParserUtils.deserialize(context, GsonParserUtils.getAsJsonArray(jsonObject, PRODUCTS_KEY), productsType));
            productSearchResponse.addStores(GsonParserUtils.deserialize(context, GsonParserUtils.getAsJsonArray(jsonObject, STORES_KEY), storesType));
            productSearchResponse.addFilters(GsonParserUtils.deserialize(context, GsonParserUtils.getAsJsonElement(jsonObject, FILTERS_KEY), filterListType));
            productSearchResponse.risFilterKeys = GsonParserUtils.getAsJsonElement(jsonObject, FILTERS_KEY);
            productSearchResponse.setSortedByDistance(GsonParserUtils.getAsBoolean(jsonObject, "apply_distance_sort", false));


            JsonElement searchFilters = jsonObject.get("filtering");

            if (searchFilters != null) {
                productSearchResponse.searchFilters = gson.fromJson(searchFilters, SearchFilters.class);
            }

            return productSearchResponse;
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            ProductSearchResponse productSearchResponse = (ProductSearchResponse) src;

            JsonObject jsonObject = new JsonObject();

            jsonObject.add(PRODUCTS_KEY, context.serialize(productSearchResponse.getProducts(), productsType.getType()));
            jsonObject.add(STORES_KEY, context.serialize(productSearchResponse.getStores(), storesType.getType()));
            jsonObject.add(FILTERS_KEY, context.serialize(productSearchResponse.getFilterList(), filterListType.getType()));
            jsonObject.addProperty("apply_distance_sort", productSearchResponse.productsSortedByDistance());

            return jsonObject;
        }
    }

    /**
     * Creates a fresh adapter on each call; the adapter keeps no state of its own.
     */
    public static ProductSearchResponse.ProductSearchResponseTypeAdapter getTypeAdapter() {
        return new ProductSearchResponse.ProductSearchResponseTypeAdapter();
    }

    /**
     * One store from the search result, with fields named to match the snake_case JSON keys that
     * Gson maps by field name.
     */
    public static class StoreInfo implements Parcelable, GpSearch.StoreApi, Serializable, Comparable<StoreInfo> {
        private static final Gson LOCAL_GSON = new GsonBuilder().create();

        private int store_id;
        private String store_name;
        private String store_subname;
        private String store_street_addr;
        private String store_city;
        private String store_state;
        private String store_zipcode;
        private String store_url;
        private Double store_latitude;
        private Double store_longitude;
        private String store_phone;
        private String store_hours;
        private String store_message;
        private String store_map;
        private double dist;
        private Map<String, Object> store_supplemental;

        /**
         * Copies each field from another instance; the store_supplemental map is shared by
         * reference, not cloned.
         */
        public StoreInfo(StoreInfo storeInfo) {
            super();

            this.store_id = storeInfo.getStoreId();
            this.store_name = storeInfo.getStoreName();
            this.store_subname = storeInfo.getStoreSubname();
            this.store_street_addr = storeInfo.getStoreStreetAddr();
            this.store_city = storeInfo.getStoreCity();
            this.store_state = storeInfo.getStoreState();
            this.store_zipcode = storeInfo.getStoreZipcode();
            this.store_url = storeInfo.getStoreUrl();
            this.store_latitude = storeInfo.getStoreLatitude();
            this.store_longitude = storeInfo.getStoreLongitude();
            this.store_phone = storeInfo.getStorePhone();
            this.store_hours = storeInfo.getStoreHours();
            this.store_message = storeInfo.getStoreMessage();
            this.store_map = storeInfo.getStoreMap();
            this.dist = storeInfo.getDist();
            this.store_supplemental = storeInfo.getStoreSupplemental();
        }

        /**
         * Parses the JSON with Gson and then copies the result. A null or empty string makes Gson
         * return null, so the copy step throws NullPointerException.
         */
        public StoreInfo(String json) {
            this(LOCAL_GSON.fromJson(json, StoreInfo.class));
        }

        public StoreInfo() {
            super();
        }


        @Override
        public int getStoreId() {
            return store_id;
        }

        @Override
        public String getStoreName() {
            return store_name;
        }

        @Override
        public String getStoreSubname() {
            return store_subname;
        }

        @Override
        public String getStoreStreetAddr() {
            return store_street_addr;
        }

        @Override
        public String getStoreCity() {
            return store_city;
        }

        @Override
        public String getStoreState() {
            return store_state;
        }

        @Override
        public String getStoreZipcode() {
            return store_zipcode;
        }

        @Override
        public Double getStoreLatitude() {
            return store_latitude;
        }

        @Override
        public Double getStoreLongitude() {
            return store_longitude;
        }

        @Override
        public String getStorePhone() {
            return store_phone;
        }

        @Override
        public String getStoreHours() {
            return store_hours;
        }

        @Override
        public String getStoreMessage() {
            return store_message;
        }

        @Override
        public String getStoreMap() {
            return store_map;
        }

        @Override
        public double getDist() {
            return dist;
        }

        /**
         * Package-private so only code in this package, such as onInflationComplete, can change
         * the distance.
         */
        void setDist(double dist) {
            this.dist = dist;
        }

        @Override
        public Map<String, Object> getStoreSupplemental() {
            return store_supplemental;
        }

        @Override
        public String getStoreUrl() {
            return store_url;
        }

        public void setStoreUrl(String store_url) {
            this.store_url = store_url;
        }

        @Override
        public String getStoreMapImageUrl() {
            return getStoreMapImageUrl(WelsavelSdk.getDefaultInstance());
        }

        /**
         * Joins the configured image prefix and store_map as plain text with no separator added.
         */
        public String getStoreMapImageUrl(WelsavelSdk welsavelSdk) {
            return welsavelSdk.getConfigManager().getImageUrlPrefix() + store_map;
        }

        /**
         * Orders stores by ascending distance: 1.5 against 2.0 gives a difference of -0.5 and so
         * -1. Equal distances, and any NaN, give 0.
         */
        @Override
        public int compareTo(@NonNull StoreInfo other) {
            double diff = getDist() - other.getDist();

            return diff < 0 ? -1 : diff > 0 ? 1 : 0;
        }

        /**
         * Like the response, two stores are equal exactly when GpSearch gives them the same hash
         * code.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            StoreInfo other = (StoreInfo) o;

            return GpSearch.generateStoreHashCode(this) == GpSearch.generateStoreHashCode(other);
        }

        @Override
        public int hashCode() {
            return GpSearch.generateStoreHashCode(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * writeValue is used for latitude and longitude because they are Double objects that may
         * be null, which writeDouble cannot carry. The supplemental map travels as a JSON string.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.store_id);
            dest.writeString(this.store_name);
            dest.writeString(this.store_subname);
            dest.writeString(this.store_street_addr);
            dest.writeString(this.store_city);
            dest.writeString(this.store_state);
            dest.writeString(this.store_zipcode);
            dest.writeString(this.store_url);
            dest.writeValue(this.store_latitude);
            dest.writeValue(this.store_longitude);
            dest.writeString(this.store_phone);
            dest.writeString(this.store_hours);
            dest.writeString(this.store_message);
            dest.writeString(this.store_map);
            dest.writeDouble(this.dist);
            dest.writeString(LOCAL_GSON.toJson(this.store_supplemental));
        }

        /**
         * Reads fields in the same order writeToParcel writes them. Rebuilding store_supplemental
         * from JSON with Gson's default Object handling turns any number in the map into a Double.
         */
        protected StoreInfo(Parcel in) {
            this.store_id = in.readInt();
            this.store_name = in.readString();
            this.store_subname = in.readString();
            this.store_street_addr = in.readString();
            this.store_city = in.readString();
            this.store_state = in.readString();
            this.store_zipcode = in.readString();
            this.store_url = in.readString();
            this.store_latitude = (Double) in.readValue(Double.class.getClassLoader());
            this.store_longitude = (Double) in.readValue(Double.class.getClassLoader());
            this.store_phone = in.readString();
            this.store_hours = in.readString();
            this.store_message = in.readString();
            this.store_map = in.readString();
            this.dist = in.readDouble();
            String json = in.readString();
            Type mapType = new TypeToken<Map<String, Object>>() {
            }.getType();

            this.store_supplemental = LOCAL_GSON.fromJson(json, mapType);
        }

        public static final Parcelable.Creator<StoreInfo> CREATOR = new Parcelable.Creator<StoreInfo>() {
            public StoreInfo createFromParcel(Parcel source) {
                return new StoreInfo(source);
            }

            public StoreInfo[] newArray(int size) {
                return new StoreInfo[size];
            }
        };
    }
}
