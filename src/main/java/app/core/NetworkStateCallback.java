package app.core;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import app.checks.Checks;
import app.compare.CompareLambdas;
import app.flow.FlowCollectorAdapter;
import app.logging.AppLog;
import app.session.SessionLambdas;
import app.util.AppInfoUtils;

import java.util.HashSet;

import kotlinx.coroutines.flow.o_2;

/**
 * Tracks Wi-Fi and cellular networks and publishes whether any of them is up.
 */
public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityMonitor monitor;
    public final kotlinx.coroutines.flow.d_2 flow;
    /**
     * Networks currently counted as connected; state is true while this set is non-empty.
     */
    public final HashSet connectedNetworks = new HashSet();
    public final o_2 stateFlow = new o_2(AppInfoUtils.DEFAULT_STATE);

    public NetworkStateCallback(ConnectivityMonitor connectivityMonitor) {
        this.monitor = connectivityMonitor;
        kotlinx.coroutines.flow.l_2 stateSource = new kotlinx.coroutines.flow.l_2(this.stateFlow);
        kotlinx.coroutines.flow.k_2 block = new kotlinx.coroutines.flow.k_2(new kotlinx.coroutines.flow.f_2(), stateSource, null);
        FlowCollectorAdapter flowCollectorAdapter = new FlowCollectorAdapter(block);
        // Deduplicates emissions so collectors see only real on/off changes.
        kotlinx.coroutines.flow.d_2 distinctFlow = flowCollectorAdapter;
        // Wrap so that only changed values are emitted, unless already wrapped the same way
        if(!(distinctFlow instanceof kotlinx.coroutines.flow.m_2)) {
            SessionLambdas keySelector = SessionLambdas.KEY_SELECTOR;
            CompareLambdas equivalence = CompareLambdas.EQUIVALENCE;
            // Reuses an existing wrapper only if it already has the same key selector and
            // equivalence.
            boolean z = distinctFlow instanceof kotlinx.coroutines.flow.c_2;
            distinctFlow = (!z || ((kotlinx.coroutines.flow.c_2) distinctFlow).b != keySelector ||
                    ((kotlinx.coroutines.flow.c_2) distinctFlow).c != equivalence) ? new kotlinx.coroutines.flow.c_2(flowCollectorAdapter) : distinctFlow;
        }
        this.flow = distinctFlow;
        // Capability 12 asks for networks that provide internet.
        NetworkRequest networkRequestBuild = new NetworkRequest.Builder().addCapability(12).build();
        ConnectivityManager connectivityManager = connectivityMonitor.connectivityManager;
        // Without a connectivity manager no callbacks arrive, and the state stays at its initial
        // value.
        if(connectivityManager != null) {
            connectivityManager.registerNetworkCallback(networkRequestBuild, this);
        }
        // Seeds the state with a direct check, because callbacks only report later changes.
        this.stateFlow.d(Boolean.valueOf(connectivityMonitor.isConnected()));
    }

    /**
     * Publishes only on a flip; onAvailable for a second network leaves a true state unchanged.
     */
    public final void updateState() {
        ConnectivityMonitor connectivityMonitor = this.monitor;
        boolean z = connectivityMonitor.connected.get();
        // Example: two networks then one lost leaves size 1, which is still connected.
        boolean z2 = this.connectedNetworks.size() > 0;
        if(z2 != z) {
            connectivityMonitor.connected.set(z2);
            Boolean boolValueOf = Boolean.valueOf(z2);
            this.stateFlow.d(boolValueOf);
        }
    }

    @Override
    public final void onAvailable(Network network) {
        Checks.checkParameterNotNull(network, "network");
        network.toString();
        AppLog.trace();
        ConnectivityManager connectivityManager = this.monitor.connectivityManager;
        if(connectivityManager != null) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            // Transport 1 and 0 only; other transports are never added to the set.
            if(networkCapabilities != null && (networkCapabilities.hasTransport(1) || networkCapabilities.hasTransport(0))) {
                this.connectedNetworks.add(network);
            }
        }
        // Runs even when the network was not added, which only re-checks the current state.
        updateState();
    }

    @Override
    public final void onLost(Network network) {
        Checks.checkParameterNotNull(network, "network");
        network.toString();
        AppLog.trace();
        // Removing an unknown network has no effect, so a repeated onLost is harmless.
        this.connectedNetworks.remove(network);
        updateState();
    }
}
