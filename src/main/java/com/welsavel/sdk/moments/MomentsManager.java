package com.welsavel.sdk.moments;

import android.graphics.Bitmap;

import com.welsavel.sdk.SdkFeature;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.moments.request.AddMomentRequest;
import com.welsavel.sdk.moments.request.AddMomentResponse;
import com.welsavel.sdk.moments.request.MomentsRequest;
import com.welsavel.sdk.moments.request.MomentsResponse;
import com.welsavel.sdk.network.model.SdkRequestCallback;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * SDK feature for the shoppers' moments: lists them a page at a time and shares new ones. It does
 * no background work of its own.
 */
public class MomentsManager extends SdkFeature<Void> {

    /**
     * Throws instead of returning null, so callers cannot go on without the feature registered.
     */
    protected static void ensureInstance() {
        if (WelsavelSdk.getSdkFeature(MomentsManager.class) == null) {
            throw new IllegalStateException("Must start SDK Moments Feature with WelsavelSdk.with() first.");
        }
    }

    /**
     * @deprecated Use {@link com.welsavel.sdk.WelsavelSdk#getSdkFeature} instead
     */
    @Deprecated
    public static MomentsManager getInstance() {
        // Throws before the lookup, so this never returns null.
        ensureInstance();
        return WelsavelSdk.getSdkFeature(MomentsManager.class);
    }

    @Override
    protected Void doInBackground() {
        return null;
    }

    @Override
    public String getIdentifier() {
        return "com.welsavel.sdk:sdk-android-moments";
    }

    @Override
    public String getVersion() {
        return "4.6.2";
    }

    /**
     * Asks for one page of moments.
     *
     * @param amount   moments per page
     * @param page     the page, from 1
     * @param callback hears the page or the error on the main thread
     * @return Future of the response
     */
    public Future<MomentsResponse> fetchMoments(int amount, int page, SdkRequestCallback<MomentsResponse> callback) {
        // Amount and page go to the server unchecked. Paging starts at 1.
        return new MomentsRequest(getSdk(), amount, page).make(getContext(), callback);
    }

    /**
     * Shares a new moment.
     *
     * @param title            its title
     * @param userId           the sharer's account id
     * @param location         where it was taken ("City, State"), may be empty
     * @param description      its text
     * @param productIds       group ids of the tagged products
     * @param image            its photo, or null
     * @param supplementalData extra values sent as they are, or null
     * @param callback         hears the kept moment or the error on the main thread
     * @return Future of the response
     */
    public Future<AddMomentResponse> addMoment(String title, long userId, String location, String description,
                                               Collection<Long> productIds, Bitmap image, Map<?, ?> supplementalData,
                                               SdkRequestCallback<AddMomentResponse> callback) {
        // The photo is compressed and base64-encoded in the request's constructor, on the calling
        // thread, before the request is made. A large bitmap costs that thread the time.
        return new AddMomentRequest(getSdk(), title, userId, location, description, productIds, image,
                supplementalData).make(getContext(), callback);
    }
}
