package com.welsavel.sdk.utility;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class UiThreadUtil {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThreadUtil() {
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
