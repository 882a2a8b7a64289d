/*
 * Holds app-wide configuration in one enum instance. setConfig converts a JSON object into a
 * key/value table and builds the forced-upgrade manager from the same JSON; has, getObjectByKey,
 * checkVersion and restoreVersionCheckDialogState then read that state. Fixed URLs come back as
 * constants, and getColor looks up navigation colors in a static table that setupStyles fills.
 * Until setConfig runs, the table and the manager are null: has returns false, and both version
 * calls do nothing.
 */
package com.welsavel.shoecarnival.features.config;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The single enum constant makes this a singleton, created by the JVM when the enum is first used.
 */
public enum CpaAppConfig {
    INSTANCE;

    private ForcedUpgradeManager forcedUpgradeManager;
    private Hashtable<String, Object> appConfig;

    private static final String PRIVACY_URL = "http://www.retailer.example/privacymobile ";
    private static final String TERMS_URL = "http://www.retailer.example/termsmobile";
    private static final String SIZE_CHART_URL = "http://www.retailer.example/sizechart";
    private static final String REWARDS_PROGRAMS_URL = "http://www.retailer.example/faqmobile";

    private static final Map<String, String> styleMap = new HashMap<String, String>();

    /**
     * Retrieves singleton instance of the manager
     */
    public static CpaAppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the configuration for this application
     *
     * @param json
     */
    public void setConfig(JsonObject json) {
        // The anonymous TypeToken subclass captures the generic type so Gson builds a Hashtable of
        // String to Object; nested values arrive as Gson's generic maps, lists, numbers and
        // strings.
        Type typeToken = new TypeToken<Hashtable<String, Object>>() {
        }.getType();

        Gson gson = new Gson();

        appConfig = GsonInstrumentation.fromJson(gson, json, typeToken);
        // If this returns null, checkVersion and restoreVersionCheckDialogState quietly do
        // nothing.
        forcedUpgradeManager = ForcedUpgradeManager.initializeForcedUpgradeManager(json);
    }

    /**
     * Calls to check the current version with the application's latest configuration
     */
    public void checkVersion(Context context) {
        if (context != null && null != forcedUpgradeManager) {
            forcedUpgradeManager.showOutOfDatePopup(context, ForcedUpgradeManager.BAIL_IF_SUFFICIENT);
        }
    }

    /**
     * Indicates whether the configuration has a value associated with a specific key
     *
     * @param key
     */
    public boolean has(String key) {
        boolean has = false;
        if (null != appConfig) {
            has = appConfig.containsKey(key);
        }
        return has;
    }

    /**
     * Returns the value associated with a specific key as an instance of a specific type
     *
     * @param key
     */
    public <T> T getObjectByKey(String key, Type instanceType) {
        // Round-trips the stored value through JSON to turn Gson's generic structures into the
        // requested type. appConfig must already be set by setConfig. A missing key serializes to
        // "null" and parses back to null.
        Object uncastedResult = appConfig.get(key);

        T result;
        Gson gson = new Gson();
        String json = GsonInstrumentation.toJson(gson, uncastedResult);
        result = GsonInstrumentation.fromJson(gson, json, instanceType);

        return result;
    }

    public void restoreVersionCheckDialogState() {
        if (forcedUpgradeManager!=null) {
            forcedUpgradeManager.restoreDialogState();
        }
    }
    public String getPrivacyUrl() {
        return PRIVACY_URL;
    }
    public String getTermsUrl() {
        return TERMS_URL;
    }
    public String getSizeChart() {
        return SIZE_CHART_URL;
    }

    public String getRewardsProgramsUrl() {
        return REWARDS_PROGRAMS_URL;
    }

    /**
     * Fills the static table that getColor reads; until this runs, every color lookup returns 0.
     * Calling it again only overwrites the same entries.
     */
    public static void setupStyles() {
        styleMap.put("navigation_background_color", "#FAFAFA");

        styleMap.put("navigation_header_background_color", "#FFFFFF");
        styleMap.put("navigation_header_text_color", "#4A4A4A");

        styleMap.put("navigation_item_icon_active_color", "#4891DC");
        styleMap.put("navigation_item_icon_inactive_color", "#4A4A4A");

        styleMap.put("navigation_item_text_active_color", "#4285F4");
        styleMap.put("navigation_item_text_inactive_color", "#4A4A4A");

        styleMap.put("navigation_sub_item_text_color", "#4A4A4A");
    }

    /**
     * Returns 0 for an empty name, an unknown name or a color that parses to 0; for example,
     * "navigation_header_text_color" maps to "#4A4A4A", which parses to the opaque color
     * 0xFF4A4A4A.
     */
    public int getColor(String style) {

        int color = 0;
        if (TextUtils.isEmpty(style)) {
            return color;
        }

        String colorString = styleMap.get(style);
        if (TextUtils.isEmpty(colorString)) {
            return color;
        }
        if(Color.parseColor(colorString)==0)
            return color;
        try {
            color = Color.parseColor(styleMap.get(style));
        } catch (IllegalArgumentException ex) {
            Log.e(CpaAppConfig.class.getSimpleName(), ex.getMessage());
        }
        return color;
    }
}
