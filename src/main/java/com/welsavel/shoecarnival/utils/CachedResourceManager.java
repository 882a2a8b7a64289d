/*
 * Keeps a single process-wide map from string keys to arbitrary objects, reached through the enum
 * constant. Callers add, remove, test and read entries by key, and can clear the whole map.
 * getBannerUrl reads the map stored under the banner key and returns the image URL of the first
 * banner for a category.
 */
package com.welsavel.shoecarnival.utils;

import android.util.Log;

import com.welsavel.sdk.banners.request.Banner;
import com.welsavel.shoecarnival.sections.home.HomeApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum CachedResourceManager implements HomeApi {

    INSTANCE;

    public static  CachedResourceManager getInstance() {
        return INSTANCE;
    }

    public final String TAG = CachedResourceManager.class.getSimpleName();

    /**
     * One map serves every caller, since the enum has exactly one constant.
     */
    private HashMap<String, Object> resourceMap = new HashMap<String, Object>();


    public void add(String key, Object data) {
        resourceMap.put(key, data);
    }


    public void remove(String key) {
        if (resourceMap.containsKey(key)) {
            resourceMap.remove(key);
        }
    }

    public void clear() {
        resourceMap.clear();
    }

    /**
     * This hands back the live map, so changes made through it change the cache itself.
     */
    public HashMap<String, Object> getResourceMap() {
        return resourceMap;
    }

    public boolean contains(String key) {
        return resourceMap.containsKey(key);
    }

    public int getSize() {
        return resourceMap.size();
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public Object getResource(String key) {
        Object result = null;
        if(resourceMap.containsKey(key)) {
            result = resourceMap.get(key);
        }

        return result;
    }

    /**
     * Returns the empty string when no banner map is cached. A missing category, an empty list or
     * a value of the wrong type throws inside the try and is logged, still giving the empty
     * string. For example, a category mapped to banners b1 and b2 returns b1's image URL.
     */
    public String getBannerUrl(String categoryKey) {
        String urlImage = "";
        try {
            Map<String, List<Banner>> imagesMap = (Map<String, List<Banner>>) getResource("BANNER_KEY");
            if (imagesMap != null) {
                List<Banner> images = imagesMap.get(categoryKey);
                urlImage = images.get(0).getImageUrl();
            }
        } catch (Exception ex) {
            Log.d(TAG, "Error: ", ex);
        }

        return urlImage;
    }
}
