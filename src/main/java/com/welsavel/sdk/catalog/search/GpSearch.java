package com.welsavel.sdk.catalog.search;

import com.google.gson.JsonObject;
import com.welsavel.sdk.catalog.request.category.Category;
import com.welsavel.sdk.catalog.request.product.Product;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The catalog's search contracts: what a search answer (products and the stores that hold them),
 * a store, a product and a browse answer (the category tree) give their readers, how a search
 * answer is parsed, and the hash codes their equality rests on.
 */
public final class GpSearch {

    /**
     * Holds only nested types and static helpers and is never instantiated.
     */
    private GpSearch() {
    }

    /**
     * A search answer: the products found, the stores holding them, ordered by distance when the
     * server asks for it.
     */
    public interface ResponseApi {
        List<Product> getProducts();

        List<? extends StoreApi> getStores();

        void sortProductsByDistance();
    }

    /**
     * A store of a search answer.
     */
    public interface StoreApi {
        int getStoreId();

        String getStoreName();

        String getStoreSubname();

        String getStoreStreetAddr();

        String getStoreCity();

        String getStoreState();

        String getStoreZipcode();

        String getStoreUrl();

        Double getStoreLatitude();

        Double getStoreLongitude();

        String getStorePhone();

        String getStoreHours();

        String getStoreMessage();

        String getStoreMap();

        String getStoreMapImageUrl();

        double getDist();

        Map<String, Object> getStoreSupplemental();
    }

    /**
     * One product of the catalog.
     */
    public interface ProductApi {
        long getId();

        String getRetailerProductId();

        String getTitle();

        String getUrl();

        int getPrice();

        String getImageUrl();

        Map<String, Object> getSupplementalData();
    }

    /**
     * A browse answer: the catalog's top categories, each holding its children.
     */
    public interface BrowseResponseApi {
        List<Category> getCategories();
    }

    /**
     * Turns a search answer's JSON object into the answer.
     */
    public interface ResponseParser<T extends ResponseApi> {
        T parseResponse(JsonObject jsonElement);
    }

    /**
     * Hash of a search answer from its products and stores, in their order.
     */
    public static int generateSearchResponseHashCode(ResponseApi response) {
        // Starts at 17 and folds in each hash times 31, products first, then stores. A null
        // response, or one with no products or stores, hashes to 17. One product with hash h gives
        // 31 * 17 + h = 527 + h. Swapping two entries changes the result. A null entry adds 0 but
        // still multiplies by 31. Overflow wraps silently.
        int result = 17;
        if (response != null) {
            List<Product> products = response.getProducts();
            if (products != null) {
                for (Product product : products) {
                    result = 31 * result + generateProductHashCode(product);
                }
            }
            List<? extends StoreApi> stores = response.getStores();
            if (stores != null) {
                for (StoreApi store : stores) {
                    result = 31 * result + generateStoreHashCode(store);
                }
            }
        }
        return result;
    }

    /**
     * Hash of a store from what identifies it: id, name, address, position and phone.
     */
    public static int generateStoreHashCode(StoreApi store) {
        if (store == null) {
            return 0;
        }
        // The id and both coordinates are boxed, and null fields hash as 0. URL, hours, message,
        // map, map image, distance and supplemental data are left out, so stores differing only in
        // those hash alike.
        return Arrays.hashCode(new Object[]{
                store.getStoreId(),
                store.getStoreName(),
                store.getStoreSubname(),
                store.getStoreStreetAddr(),
                store.getStoreCity(),
                store.getStoreState(),
                store.getStoreZipcode(),
                store.getStoreLatitude(),
                store.getStoreLongitude(),
                store.getStorePhone()});
    }

    /**
     * Hash of a product from what identifies it: id, retailer id, title and price.
     */
    public static int generateProductHashCode(ProductApi product) {
        if (product == null) {
            return 0;
        }
        // URL, image URL and supplemental data are left out. Two products differing only in those
        // hash alike.
        return Arrays.hashCode(new Object[]{
                product.getId(),
                product.getRetailerProductId(),
                product.getTitle(),
                product.getPrice()});
    }
}
