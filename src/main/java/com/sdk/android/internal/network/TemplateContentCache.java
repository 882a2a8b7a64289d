package com.sdk.android.internal.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The HTML of template campaigns, by campaign id, as received with the campaigns.
 */
public class TemplateContentCache {
    /**
     * Static and concurrent, shared by all threads. get returns null for an unknown id.
     * ConcurrentHashMap rejects a null id or null HTML.
     */
    private static final Map<String, String> CONTENT = new ConcurrentHashMap<>();

    public static void put(String campaignId, String html) {
        CONTENT.put(campaignId, html);
    }

    public static String get(String campaignId) {
        return CONTENT.get(campaignId);
    }
}
