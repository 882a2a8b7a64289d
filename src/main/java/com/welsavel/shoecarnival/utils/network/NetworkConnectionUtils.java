/*
 * Reports whether the device is likely able to reach a network by combining the Wi-Fi radio state
 * with the connection state of the active network.
 */
package com.welsavel.shoecarnival.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Provides current connection availability state
 */
public class NetworkConnectionUtils {

    public static boolean isNetworkConnectionAvailable(Context ctx) {
        boolean wifiState = false;
        boolean networkState = false;
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi only needs to be switched on here, so an enabled radio with no connection still
        // makes the result true.
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            wifiState = true;
        }

        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (null != info && info.isConnectedOrConnecting()) {
            networkState = true;
        }

        return wifiState || networkState;
    }

}
