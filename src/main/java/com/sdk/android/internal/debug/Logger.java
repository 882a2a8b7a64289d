package com.sdk.android.internal.debug;

import android.util.Log;

/**
 * The SDK's log, tagged with the class that writes.
 */
public class Logger {
    private final String tag;

    public Logger(Class<?> owner) {
        // The simple name drops the package, so same-named classes in different packages share a
        // tag.
        this.tag = owner.getSimpleName();
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void error(String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
