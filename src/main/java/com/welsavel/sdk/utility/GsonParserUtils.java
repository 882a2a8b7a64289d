package com.welsavel.sdk.utility;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Null-safe reads of JSON members: a missing, null or differently typed member gives the default.
 */
public final class GsonParserUtils {
    public static final Type STRING_OBJECT_HASHMAP_TYPE = new TypeToken<HashMap<String, Object>>() {
    }.getType();

    private static final Gson GSON = new Gson();

    private GsonParserUtils() {
    }

    public static JsonElement getAsJsonElement(JsonObject object, String key) {
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return null;
        }
        return object.get(key);
    }

    public static JsonArray getAsJsonArray(JsonObject object, String key) {
        JsonElement element = getAsJsonElement(object, key);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : null;
    }

    public static JsonObject getAsJsonObject(JsonObject object, String key, JsonObject defaultValue) {
        JsonElement element = getAsJsonElement(object, key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : defaultValue;
    }

    public static String getAsString(JsonObject object, String key) {
        JsonElement element = getAsJsonElement(object, key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    public static long getAsLong(JsonObject object, String key, long defaultValue) {
        JsonElement element = getAsJsonElement(object, key);
        try {
            return element != null && element.isJsonPrimitive() ? element.getAsNumber().longValue() : defaultValue;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static double getAsDouble(JsonObject object, String key, double defaultValue) {
        JsonElement element = getAsJsonElement(object, key);
        try {
            return element != null && element.isJsonPrimitive() ? element.getAsNumber().doubleValue() : defaultValue;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static boolean getAsBoolean(JsonObject object, String key, boolean defaultValue) {
        JsonElement element = getAsJsonElement(object, key);
        try {
            return element != null && element.isJsonPrimitive() ? element.getAsBoolean() : defaultValue;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static Map<String, Object> getAsStringObjectHashMap(JsonObject object, String key) {
        JsonObject member = getAsJsonObject(object, key, null);
        return member == null ? null : GSON.<HashMap<String, Object>>fromJson(member, STRING_OBJECT_HASHMAP_TYPE);
    }

    public static JsonElement mapToJsonElement(Map<String, ?> map) {
        return GSON.toJsonTree(map);
    }

    /**
     * Null for a null element, else the element read through the context as that type.
     */
    public static <T> T deserialize(JsonDeserializationContext context, JsonElement element, TypeToken<T> type) {
        return element == null ? null : context.<T>deserialize(element, type.getType());
    }

    public static JsonElement serialize(JsonSerializationContext context, Object source, Type type) {
        return context.serialize(source, type);
    }
}
