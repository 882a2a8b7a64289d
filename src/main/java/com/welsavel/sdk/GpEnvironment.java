package com.welsavel.sdk;

/**
 * The client environment the SDK was started with: the client's id, key and name, and the host
 * name of the commerce server its requests go to.
 */
public class GpEnvironment {
    private final int clientId;
    private final String clientKey;
    private final String clientName;
    private final String hostName;

    public GpEnvironment(int clientId, String clientKey, String clientName, String hostName) {
        this.clientId = clientId;
        this.clientKey = clientKey;
        this.clientName = clientName;
        this.hostName = hostName;
    }

    public int getClientId() {
        return clientId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getClientName() {
        return clientName;
    }

    public String getHostName() {
        return hostName;
    }

    @Override
    public String toString() {
        // For example, name "shop" and id 12 give "shop_12". The key and host are left out.
        return clientName + "_" + clientId;
    }
}
