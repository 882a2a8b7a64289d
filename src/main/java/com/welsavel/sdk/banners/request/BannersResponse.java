package com.welsavel.sdk.banners.request;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.utility.AbsGsonTypeAdapter;
import com.welsavel.sdk.utility.GsonParserUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The server's answer to the banners request: the banners it placed, in the order it sent them.
 */
public class BannersResponse {

    private static final String TAG = BannersResponse.class.getSimpleName();
    static final String BANNERS_KEY = "banners";

    private final ArrayList<Banner> banners = new ArrayList<>();

    public List<Banner> getBanners() {
        return banners;
    }

    /**
     * A null list adds nothing and null entries are skipped, so this method never adds null.
     */
    void addBanners(List<Banner> banners) {
        if (banners != null) {
            for (Banner banner : banners) {
                if (banner != null) {
                    this.banners.add(banner);
                }
            }
        }
    }

    /**
     * The banners grouped by their position name, each group in the order the server sent them.
     */
    public HashMap<String, ArrayList<Banner>> getBannersByPosition() {
        HashMap<String, ArrayList<Banner>> map = new HashMap<>();
        for (Banner banner : banners) {
            // A banner with a null position is grouped under the null key, which HashMap allows.
            ArrayList<Banner> group = map.get(banner.getPosition());
            if (group == null) {
                group = new ArrayList<>();
                map.put(banner.getPosition(), group);
            }
            group.add(banner);
        }
        return map;
    }

    public static BannersResponseTypeAdapter getTypeAdapter() {
        return new BannersResponseTypeAdapter();
    }

    /**
     * Reads the "banners" array through the context, so the banner adapters registered beside this
     * one read each banner; an unreadable array gives an empty response.
     */
    public static class BannersResponseTypeAdapter extends AbsGsonTypeAdapter<BannersResponse> {

        @Override
        public BannersResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            BannersResponse response = new BannersResponse();
            // Anything but a JSON object gives an empty response, never null.
            if (json == null || !json.isJsonObject()) {
                return response;
            }
            // The banners are added only after the whole array is read. A runtime failure on any
            // one banner therefore loses all of them, and the response stays empty.
            try {
                List<Banner> banners = GsonParserUtils.deserialize(context,
                        GsonParserUtils.getAsJsonArray(json.getAsJsonObject(), BANNERS_KEY),
                        new TypeToken<List<Banner>>() {});
                response.addBanners(banners);
            } catch (RuntimeException e) {
                WelsavelSdk.getLogger().e(TAG, "Caught while trying to un-marshal banners: " + e.getMessage(), e);
            }
            return response;
        }

        @Override
        public JsonElement serialize(BannersResponse src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            // Banners are written through the context, so the registered banner adapter writes
            // each one.
            object.add(BANNERS_KEY, GsonParserUtils.serialize(context, src.banners, new TypeToken<List<Banner>>() {}.getType()));
            return object;
        }
    }
}
