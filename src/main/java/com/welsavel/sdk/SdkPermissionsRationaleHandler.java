package com.welsavel.sdk;

/**
 * Handed to an {@link SdkPermissionsListener}: called once the app has shown its rationale, so the
 * SDK asks the system for the permissions again.
 */
public interface SdkPermissionsRationaleHandler {
    /**
     * Each call asks the system again.
     */
    void onSdkPermissionsRationaleHandled();
}
