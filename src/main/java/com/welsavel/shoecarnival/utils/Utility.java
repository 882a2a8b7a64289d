package com.welsavel.shoecarnival.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

/**
 * The store's small helpers: screen units, the clock in seconds, the soft keyboard, theme colours,
 * one member of a JSON object read into a model and the Activity behind a context.
 */
public final class Utility {

    private Utility() {
    }

    /**
     * Density-independent pixels to pixels on the context's screen, e.g. 10dp at density 2.0 gives
     * 20.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static long getCurrentTimeInSeconds() {
        // Truncated to whole seconds: 1999 ms gives 1.
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }

    /**
     * The member under key read into the given type; null when the object, the member or a JSON
     * null is there instead, or when it can't be read into that type.
     */
    public static Object getObjectFromJsonObject(String key, Type type, JsonObject json) {
        if (json == null || key == null || !json.has(key)) {
            return null;
        }
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        try {
            // Any Gson failure, such as a string where an object is expected, gives null, so
            // callers can't tell an unreadable member from a missing one.
            return new Gson().fromJson(element, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Hides the soft keyboard that the given view (or its window) holds.
     */
    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the soft keyboard for the view that has the focus.
     */
    public static void showKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard's state, so calling this while the keyboard is
            // shown can hide it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * The colour a theme attribute (e.g. R.attr.colorPrimary) holds in the context's theme.
     */
    public static int resolveColor(int attr, Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        // An attribute that points at a colour resource is loaded with the theme applied; a
        // literal colour is already in data.
        if (typedValue.resourceId != 0 && typedValue.type != TypedValue.TYPE_INT_COLOR_ARGB8
                && typedValue.type != TypedValue.TYPE_INT_COLOR_RGB8
                && typedValue.type != TypedValue.TYPE_INT_COLOR_ARGB4
                && typedValue.type != TypedValue.TYPE_INT_COLOR_RGB4) {
            return context.getResources().getColor(typedValue.resourceId, context.getTheme());
        }
        return typedValue.data;
    }

    /** The Activity that the context is or wraps, through any context wrappers; else null. */
    public static Activity findActivity(Context context) {
        // Each wrapper is unwrapped until an Activity is found; a context that is not a
        // ContextWrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
