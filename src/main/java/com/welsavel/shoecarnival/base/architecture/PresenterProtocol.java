package com.welsavel.shoecarnival.base.architecture;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Pairs with ViewProtocol: the action passed here identifies which request a later
 * onDataSetChanged belongs to.
 */
@Deprecated
public interface PresenterProtocol<TAction> {
    /**
     * Instructs a method to be executed for the data set
     * @param action Action required
     * @param value Data for the action, ex query value
     */
    void requestData(@NonNull TAction action, @Nullable Object value);
}
