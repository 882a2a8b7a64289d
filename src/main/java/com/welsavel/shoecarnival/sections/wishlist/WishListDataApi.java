/*
 * Fetches the shopping list through the list SDK manager, which needs a legacy adapter as its
 * callback. A callback that already is one is cast and passed on unchanged; any other callback is
 * first wrapped by the factory. Either way the result reaches the caller's callback.
 */
package com.welsavel.shoecarnival.sections.wishlist;

import com.welsavel.sdk.list.ShoppingListManager;
import com.welsavel.sdk.list.request.ShoppingList;
import com.welsavel.sdk.network.BaseCallback;
import com.welsavel.shoecarnival.base.data.SdkCallbackLegacyAdapter;
import com.welsavel.shoecarnival.base.data.SdkCallbackLegacyAdapterFactory;
import com.welsavel.shoecarnival.sections.products.details.models.ChildProduct;

public class WishListDataApi {

    public static void fetchWishList(BaseCallback<ShoppingList> callback) {
        // Checking first avoids wrapping an adapter inside another adapter; the cast is unchecked
        // and relies on the caller's ShoppingList type argument.
        if (callback instanceof SdkCallbackLegacyAdapter) {
            SdkCallbackLegacyAdapter <ShoppingList> sdkCallbackLegacyAdapter = (SdkCallbackLegacyAdapter<ShoppingList>) callback;
            ShoppingListManager.getInstance().fetchShoppingList(sdkCallbackLegacyAdapter);

        } else {
            SdkCallbackLegacyAdapter callbackLegacyAdapter = SdkCallbackLegacyAdapterFactory.build(callback);
            ShoppingListManager.getInstance().fetchShoppingList(callbackLegacyAdapter);
        }
    }

    public static void addToWishList(ChildProduct product) {

    }

}
