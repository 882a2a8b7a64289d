package com.dorbevex.android.internal;

/**
 * The SDK's settings. The server address comes from the system property "dorbevex.server.url".
 */
public class Configuration {
    public boolean autoLaunchEnabled = true;
    public String serverUrl = System.getProperty("dorbevex.server.url");
}
