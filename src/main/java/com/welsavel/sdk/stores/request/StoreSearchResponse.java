package com.welsavel.sdk.stores.request;

import com.welsavel.sdk.network.response.SdkAbsGsonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to a {@link StoreSearchRequest}: the stores found near the searched point, under the
 * key "stores".
 */
public class StoreSearchResponse extends SdkAbsGsonResponse {
    private List<Store> stores = new ArrayList<>();

    /**
     * Never null: an answer without stores gives an empty list.
     */
    public List<Store> getStores() {
        if (stores == null) {
            stores = new ArrayList<>();
        }
        return stores;
    }
}
