package com.sdk.android.callbacks;

/**
 * Told by a TemplateView when its page asks to close.
 */
public interface TemplateCallbacks {
    void onCloseRequested();
}
