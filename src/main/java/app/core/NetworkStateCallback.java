/*
 * Watches networks that offer internet access and turns their arrival and loss into a Boolean
 * connectivity state. The constructor registers this callback with the owner's ConnectivityManager
 * when one exists, and seeds stateFlow from the owner's isConnected. onAvailable and onLost keep
 * connectedNetworks as the set of Wi-Fi or cellular networks currently up. updateState writes both
 * the owner's connected flag and stateFlow whenever the set's emptiness disagrees with that flag.
 * flow exposes stateFlow with repeated values removed.
 */
package app.core;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import app.checks.Checks;
import app.logging.DebugLog;

import java.util.HashSet;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityMonitor owner;
    public final Flow flow;
    public final HashSet connectedNetworks = new HashSet();
    /**
     * Starts as null and holds a Boolean once the constructor finishes.
     */
    public final MutableStateFlow stateFlow = StateFlowKt.MutableStateFlow(null);

    public NetworkStateCallback(ConnectivityMonitor connectivityMonitor) {
        this.owner = connectivityMonitor;
        this.flow = FlowKt.distinctUntilChanged((Flow) this.stateFlow);
        // 12 is NET_CAPABILITY_INTERNET.
        NetworkRequest networkRequestBuild = new NetworkRequest.Builder().addCapability(12).build();
        ConnectivityManager connectivityManager = connectivityMonitor.connectivityManager;
        if(connectivityManager != null) {
            connectivityManager.registerNetworkCallback(networkRequestBuild, this);
        }
        this.stateFlow.setValue(Boolean.valueOf(connectivityMonitor.isConnected()));
    }

    public final void updateState() {
        ConnectivityMonitor connectivityMonitor = this.owner;
        boolean z = connectivityMonitor.connected.get();
        // The set starts empty even when the seed was true, so the first callback is judged
        // against the owner's flag. For example: seeded true, then onLost for a network that was
        // never added leaves the set empty, so connected becomes false and false is emitted.
        boolean z2 = this.connectedNetworks.size() > 0;
        if(z2 != z) {
            connectivityMonitor.connected.set(z2);
            Boolean boolValueOf = Boolean.valueOf(z2);
            this.stateFlow.setValue(boolValueOf);
        }
    }

    @Override
    public final void onAvailable(Network network) {
        Checks.checkParameterNotNull(network, "network");
        network.toString();
        DebugLog.log();
        ConnectivityManager connectivityManager = this.owner.connectivityManager;
        if(connectivityManager != null) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            // A network without Wi-Fi or cellular transport is not added, but updateState still
            // runs.
            if(networkCapabilities != null && (networkCapabilities.hasTransport(1) || networkCapabilities.hasTransport(0))) {
                this.connectedNetworks.add(network);
            }
        }
        updateState();
    }

    @Override
    public final void onLost(Network network) {
        Checks.checkParameterNotNull(network, "network");
        network.toString();
        DebugLog.log();
        // Removing a network that was never added leaves the set unchanged.
        this.connectedNetworks.remove(network);
        updateState();
    }
}
