package com.welsavel.shoecarnival.base.architecture;

import androidx.annotation.NonNull;

/**
 * Base view protocol
 *
 * Handle view data update
 */
@Deprecated
public interface ViewProtocol<TAction> {
    /**
     * Method called on data property set
     *
     * @param action Action requested
     * @param response ResponseProtocol with data from action
     */
    void onDataSetChanged(@NonNull TAction action, @NonNull ResponseProtocol response);
}
