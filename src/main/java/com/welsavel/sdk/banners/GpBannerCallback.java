/*
 * Parses banner network responses into a BannersResponse using a Gson instance configured with
 * type adapters for the response and its banner, image and child-banner types. The banner and
 * child-banner adapters receive the environment. processAndSerializeResponse runs the base
 * handling first, then deserializes the response object.
 */
package com.welsavel.sdk.banners;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welsavel.sdk.GpEnvironment;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.banners.request.Banner;
import com.welsavel.sdk.banners.request.BannerImage;
import com.welsavel.sdk.banners.request.BannersResponse;
import com.welsavel.sdk.banners.request.ChildBanner;
import com.welsavel.sdk.network.BaseCallback;
import com.welsavel.sdk.network.GpNetworkResponse;

public abstract class GpBannerCallback extends BaseCallback<BannersResponse> {

    /**
     * Both constructors end in the environment constructor, which replaces this default with the
     * adapter-configured instance.
     */
    protected Gson gson = new Gson();

    @Deprecated
    public GpBannerCallback() {
        // Uses the environment of the SDK's default instance.
        this(WelsavelSdk.getDefaultInstance().getEnvironment());
    }

    public GpBannerCallback(GpEnvironment environment) {
        // need to add in the GSON parser data
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(BannersResponse.class, BannersResponse.getTypeAdapter());
        builder.registerTypeAdapter(Banner.class, new Banner.BannerTypeAdapter(environment));
        builder.registerTypeAdapter(BannerImage.class, new BannerImage.TypeAdapter());
        builder.registerTypeAdapter(ChildBanner.class, new ChildBanner.ChildBannerTypeAdapter(environment));
        gson = builder.create();
    }

    @Override
    public BannersResponse processAndSerializeResponse(GpNetworkResponse response) {
        super.processAndSerializeResponse(response);
        return gson.fromJson(response.getResponseObject(), BannersResponse.class);
    }
}
