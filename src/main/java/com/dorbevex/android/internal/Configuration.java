package com.dorbevex.android.internal;

/**
 * The SDK's settings. The server address is the system property "dorbevex.server.url", read when
 * a request is made.
 */
public class Configuration {
    public boolean autoLaunchEnabled = true;

    public String getServerUrl() {
        // Null when the property is unset; read on every call, so a change applies to the next
        // request.
        return System.getProperty("dorbevex.server.url");
    }
}
