package com.welsavel.sdk.list;

import android.content.Context;

import com.welsavel.sdk.SdkFeature;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.list.request.ShoppingList;
import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.sdk.network.request.SdkAbsGsonRequest;

import java.util.concurrent.Future;

/**
 * The SDK's shopping-list feature (the wish list, kept by the server for the shopper's session):
 * fetch the list, add a product to it and remove one, each answered with the whole list, which is
 * also kept here as the last one known. Found with {@link #getInstance()}.
 */
public class ShoppingListManager extends SdkFeature<Boolean> {
    public static final String IDENTIFIER = "shopping_list";
    public static final String VERSION = "4.6.2";
    public static final String REQUEST_FETCH = "shopping_list_fetch";
    public static final String REQUEST_ADD_ITEM = "shopping_list_add_item";
    public static final String REQUEST_REMOVE_ITEM = "shopping_list_remove_item";
    public static final String KEY_GRPID = "grpid";
    public static final String KEY_QUANTITY = "quantity";

    /**
     * Volatile, so a list stored when an answer arrives is seen by readers on any thread.
     */
    private volatile ShoppingList lastList;

    /**
     * The started feature; null when the SDK was started without it.
     */
    public static ShoppingListManager getInstance() {
        return WelsavelSdk.getSdkFeature(ShoppingListManager.class);
    }

    @Override
    protected Boolean doInBackground() {
        // There is nothing to load at start, so the feature is ready at once.
        return Boolean.TRUE;
    }

    @Override
    public String getIdentifier() {
        return IDENTIFIER;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    /**
     * The list as last answered, or null before any answer.
     */
    public ShoppingList getLastList() {
        return lastList;
    }

    public Future<ShoppingList> fetchShoppingList(SdkRequestCallback<ShoppingList> callback) {
        return new ShoppingListRequest(getContext(), REQUEST_FETCH).make(keep(callback));
    }

    public Future<ShoppingList> addItem(long grpid, int quantity, SdkRequestCallback<ShoppingList> callback) {
        ShoppingListRequest request = new ShoppingListRequest(getContext(), REQUEST_ADD_ITEM);
        // The same group id comes back as text in ShoppingList.Item.getId().
        request.addElement(KEY_GRPID, grpid);
        request.addElement(KEY_QUANTITY, quantity);
        return request.make(keep(callback));
    }

    public Future<ShoppingList> removeItem(long grpid, SdkRequestCallback<ShoppingList> callback) {
        ShoppingListRequest request = new ShoppingListRequest(getContext(), REQUEST_REMOVE_ITEM);
        request.addElement(KEY_GRPID, grpid);
        return request.make(keep(callback));
    }

    /**
     * Keeps each answered list before the caller hears it.
     */
    private SdkRequestCallback<ShoppingList> keep(final SdkRequestCallback<ShoppingList> callback) {
        // With several calls in flight, the last list kept is the answer that arrived last, not
        // the call that was made last.
        return new SdkRequestCallback<ShoppingList>() {
            @Override
            public void onComplete(ShoppingList response) {
                // A null answer keeps the previous list rather than clearing it. Errors never
                // change it either.
                if (response != null) {
                    lastList = response;
                }
                // The caller hears the answer after it is stored, so getLastList() inside the
                // callback already returns it. The callback may be null.
                if (callback != null) callback.onComplete(response);
            }

            @Override
            public void onError(int errorCode, String message) {
                if (callback != null) callback.onError(errorCode, message);
            }

            @Override
            public void onError(int errorCode, String message, Exception e) {
                if (callback != null) callback.onError(errorCode, message, e);
            }

            @Override
            public void onFatalError(Exception e) {
                if (callback != null) callback.onFatalError(e);
            }
        };
    }

    /**
     * One shopping-list call; its answer is the whole list.
     */
    static class ShoppingListRequest extends SdkAbsGsonRequest<ShoppingList> {
        private final String requestType;

        ShoppingListRequest(Context context, String requestType) {
            // The answer is parsed straight into a ShoppingList. The request type alone selects
            // the operation.
            super(context, ShoppingList.class);
            this.requestType = requestType;
        }

        @Override
        public String getRequestType() {
            return requestType;
        }
    }
}
