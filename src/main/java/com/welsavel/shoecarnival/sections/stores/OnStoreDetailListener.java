/*
 * Lets the store detail view hand a dial-phone tap to its host.
 */
package com.welsavel.shoecarnival.sections.stores;

import com.welsavel.sdk.stores.request.Store;

public interface OnStoreDetailListener {
    void onDialPhoneClicked(Store store);
}
