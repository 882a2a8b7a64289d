/*
 * Wraps the "config" object of a JSON document and reads color strings from it by key, returning
 * them as packed int colors.
 */
package com.welsavel.shoecarnival.app;

import android.graphics.Color;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ViewStyleConfig {

    public static final String KEY = "config";
    private final JsonObject configJsonObject;

    /**
     * Returns null when there is no "config" member; a member of another JSON type fails the cast.
     */
    public static ViewStyleConfig initializeForcedUpgradeManager(@NonNull JsonObject configJsonObject) {
        JsonObject config = (JsonObject) configJsonObject.get(KEY);
        ViewStyleConfig viewStyleConfig = null;
        if (config != null) {
            viewStyleConfig = new ViewStyleConfig(config);
        }
        return viewStyleConfig;
    }

    private ViewStyleConfig(JsonObject config) {
        this.configJsonObject = config;
    }

    public int getColorByName(@NonNull String name) {
        String colorString = null;
        if (configJsonObject.has(name)) {
            JsonElement jsonElement = configJsonObject.get(name);
            colorString = jsonElement.getAsString();
        }
        // A missing key or empty string gives 0; otherwise Color.parseColor converts it, e.g.
        // "#FF0000" becomes 0xFFFF0000, and throws on an unparseable string.
        int color = 0;
        if (!TextUtils.isEmpty(colorString)) {
            color = Color.parseColor(colorString);
        }

        return color;
    }
}
