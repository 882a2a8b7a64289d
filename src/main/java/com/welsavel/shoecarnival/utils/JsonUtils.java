package com.welsavel.shoecarnival.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Null-tolerant readers over Gson trees. Most return null or the given default, instead of
 * throwing, when the object or key is absent.
 */
public class JsonUtils {

    /**
     * Retrieves 1st object from an array that's wrapped in an object.
     * returns null if the object or array doesn't exist.
     * get(0)
     *
     * @param objWithArray object that wraps the array
     * @param arrayKey     array key in the wrapper object
     * @return array[0]
     */
    public static JsonObject get1stObjectFromArray(JsonObject objWithArray, String arrayKey) {

        JsonObject result = null;

        if (objWithArray == null) {
            return result;
        }

        // A key holding JSON null, or a value that is not an array, passes has(). getAsJsonArray
        // then throws ClassCastException.
        if (objWithArray.has(arrayKey)) {
            JsonArray arr = objWithArray.getAsJsonArray(arrayKey);
            if (arr.size() > 0) {
                // Throws if the first element is not an object. Later elements are ignored.
                result = arr.get(0).getAsJsonObject();
            }
        }
        return result;
    }

    /**
     * Retrieves 1st string from an array that's wrapped in an object.
     * returns null if the object or array doesn't exist.
     *
     * @param objWithArray object that wraps the array
     * @param arrayKey     array key in the wrapper object
     * @return array[0]
     */
    public static String get1stStringFromArray(JsonObject objWithArray, String arrayKey) {
        String result = null;

        if (objWithArray == null) {
            return result;
        }

        if (objWithArray.has(arrayKey)) {
            JsonArray arr = objWithArray.getAsJsonArray(arrayKey);
            if (arr.size() > 0) {
                // getAsString also accepts numbers and booleans and returns their text. An object
                // element throws.
                result = arr.get(0).getAsString();
            }
        }
        return result;
    }

    /**
     * Retrieves String value from a JSON object.
     * returns null if the object or value doesn't exist.
     *
     * @param srcObj source JSON Object
     * @param key    key for the JSON
     * @return null / value of the key
     */
    public static String getStringValue(JsonObject srcObj, String key) {
        String result = null;
        if (srcObj != null) {
            JsonElement target = srcObj.get(key);
            // An absent key and an explicit JSON null both yield null.
            if (target != null && !target.isJsonNull()) {
                result = target.getAsString();
            }
        }
        return result;
    }

    public static JsonObject getJsonObjectValue(JsonObject srcObj, String key) {
        JsonObject result = null;
        if (srcObj != null) {
            JsonElement target = srcObj.get(key);
            if (target != null && !target.isJsonNull()) {
                result = target.getAsJsonObject();
            }
        }
        return result;
    }

    /**
     * Retrieves Boolean value from a JSON object.
     * returns defaultValue if the object or value doesn't exist.
     *
     * @param srcObj source JSON Object
     * @param key    key for the JSON
     * @return defaultValue / value of the key
     */
    public static boolean getBooleanValue(JsonObject srcObj, String key, boolean defaultValue) {
        if (srcObj != null) {
            JsonElement target = srcObj.get(key);
            if (target != null && !target.isJsonNull()) {
                // Any present value whose text is not "true" in some letter case gives false
                // rather than defaultValue, for example "yes" or 1.
                defaultValue = "true".equalsIgnoreCase(target.getAsString());
            }
        }
        return defaultValue;
    }

    /**
     * Retrieves JsonArray from a JSON object.
     * returns null if the object or value doesn't exist.
     *
     * @param srcObj source JSON Object
     * @param key    key for the JSON
     * @return null / value of the key (JsonArray)
     */
    public static JsonArray getJsonArray(JsonObject srcObj, String key) {
        JsonArray result = null;
        if (srcObj != null) {
            JsonElement target = srcObj.get(key);
            if (target != null && !target.isJsonNull()) {
                result = target.getAsJsonArray();
            }
        }
        return result;
    }

    public static Map<String, Object> getObjectAsMap(JsonObject srcObj, String targetKey){

        Map<String, Object> result = null;
        // Only has() is checked here, so an explicit JSON null converts to a null map.
        if (srcObj != null && srcObj.has(targetKey)) {
            JsonElement targetElement = srcObj.get(targetKey);
            // Gson reads numbers in an untyped Map as Double, so an integer 5 comes back as 5.0.
            Type type = new TypeToken<Map<String, Object>>(){}.getType();
            Gson gson = new Gson();
            result = GsonInstrumentation.fromJson(gson, targetElement, type);
        }

        return result;
    }

    /**
     * Retrieves Long value from a JSON object.
     * returns defaultValue if the object or value doesn't exist.
     *
     * @param srcObj source JSON Object
     * @param key    key for the JSON
     * @return defaultValue / value of the key (Long)
     */
    public static Long getLongValue(JsonObject srcObj, String key, Long defaultValue) {
        if (srcObj != null) {
            JsonElement target = srcObj.get(key);
            if (target != null && !target.isJsonNull()) {
                // getAsLong also parses numeric strings such as "42". Non-numeric text throws
                // NumberFormatException.
                defaultValue = target.getAsLong();
            }
        }
        return defaultValue;
    }
}
