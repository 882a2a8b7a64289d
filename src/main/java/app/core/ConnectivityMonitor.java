/*
 * Tracks connectivity in the connected flag, computed by isConnected from the networks that the
 * ConnectivityManager reports. The manager is taken from the context's connectivity service once,
 * in the constructor. connected is seeded there and later rewritten by refresh and by
 * NetworkStateCallback.updateState, which also uses its owner's manager to inspect networks.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.checks.Checks;
import app.webview.ConnectivityListener;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.ArraysKt;
import kotlinx.coroutines.Job;

public final class ConnectivityMonitor implements ConnectivityListener {
    public final AtomicBoolean connected;
    public final ConnectivityManager connectivityManager;
    public NetworkStateCallback networkCallback;
    public Job watchJob;

    public ConnectivityMonitor(Context context) {
        Object systemService = context.getSystemService("connectivity");
        // A missing service, or one of another type, leaves the manager null. isConnected then
        // answers false, and NetworkStateCallback skips registering.
        this.connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
        // Must follow the manager assignment, because isConnected reads that field.
        this.connected = new AtomicBoolean(isConnected());
    }

    // True when any network offers Wi-Fi or cellular transport
    public final boolean isConnected() {
        boolean networkCapabilities;
        ConnectivityManager connectivityManager = this.connectivityManager;
        boolean z = false;
        if(connectivityManager != null) {
            Network[] allNetworks = connectivityManager.getAllNetworks();
            Checks.checkValueNotNull(allNetworks, "allNetworks");
            List<Network> networks = ArraysKt.asList(allNetworks);
            // No networks at all means not connected.
            if((networks instanceof Collection) && networks.isEmpty()) {
                return false;
            }
            for(Network network : networks) {
                NetworkCapabilities networkCapabilities2 = connectivityManager.getNetworkCapabilities(network);
                // Transport 1 is Wi-Fi and transport 0 is cellular. A network with only Ethernet,
                // or one whose capabilities come back null, does not count.
                if(networkCapabilities2 != null && (networkCapabilities2.hasTransport(1) || networkCapabilities2.hasTransport(0))) {
                    networkCapabilities = true;
                } else {
                    networkCapabilities = false;
                }
                if(networkCapabilities != false) {
                    z = true;
                    // The first qualifying network ends the scan.
                    break;
                }
            }
        }
        return z;
    }

    /** Reads the connectivity again, for when the login state changed. */
    @Override
    public final void refresh() {
        // Only the flag changes here; NetworkStateCallback's stateFlow is left as it was.
        connected.set(isConnected());
    }
}
