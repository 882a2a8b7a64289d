package com.welsavel.shoecarnival.sections.stores;

import com.welsavel.sdk.stores.request.Store;

/**
 * Contains the List of Api elements relating to Stores
 */

public interface StoresApi {
    /**
     * List of supported actions associated with CPA Module APIs when working for Stores
     */
    enum Request {
        FETCH_STORES,
        CALL,
        DIRECTIONS,
        TO_LIST,
        TO_MAP,
        TO_DETAILS
    }

    enum Util {
        INSTANCE;

        public static String getReadableStoreAddress(Store store) {
            // Joins id, street, city, state and zip with commas, for example "12, 1 Main St,
            // Austin, TX, 78701"; throws if the id is null.
            String storeAddress = String.format("%s, %s, %s, %s, %s",
                    store.getId().toString(), store.getStreet(), store.getCity(), store.getState(), store.getZip());
            return storeAddress;
        }
    }


}
