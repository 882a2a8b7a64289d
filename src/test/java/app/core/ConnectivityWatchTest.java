package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.login.MainPresenter;
import app.tabs.TabSection;

import com.mivario.shoecarnivalqa.MainActivity;

import permissions.StatusHandler;
import permissions.StatusObserver;
import testsupport.ProgramStart;

/** The connectivity watch the main screen starts: the network callback and the state its observers hear. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityWatchTest {
    private ActivityController<MainActivity> program;
    private ShadowConnectivityManager manager;
    /**
     * Every state the store's observers were told of, in order. Deliveries land on the main
     * looper, so tests idle it before asserting.
     */
    private final List<ConnectionState> heard = new ArrayList<>();

    @Before
    public void start() {
        program = ProgramStart.start();
        manager = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        ((HashSet<StatusObserver>) store().listeners.getValue()).add(new StatusObserver(new StatusHandler(CoroutineScopeKt.MainScope(), state -> {
            heard.add(state);
            return Unit.INSTANCE;
        })));
    }

    private ConnectivityStore store() {
        return (ConnectivityStore) program.get().getController().connectivityStore;
    }

    private NetworkStateCallback callback() {
        return ((ConnectivityMonitor) store().monitor.getValue()).networkCallback;
    }

    /** A network the manager knows, with the given transport. */
    private Network network(int id, int transport) {
        Network network = ShadowNetwork.newInstance(id);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        // The capabilities are registered on the manager so that lookups of this network see its
        // transport.
        manager.setNetworkCapabilities(network, capabilities);
        return network;
    }

    private void idle() {
        // Runs the work posted to the main looper, where observer deliveries land.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theScreenWatchesTheNetworkAndItsObserversHearOfflineAndOnline() {
        // Starting the screen marks the store active and registers the monitor's callback with the
        // system manager.
        assertTrue(store().isActive.get());
        assertTrue(manager.getNetworkCallbacks().contains(callback()));
        Network wifi = network(100, NetworkCapabilities.TRANSPORT_WIFI);
        callback().onAvailable(wifi);
        callback().onLost(wifi);
        idle();
        // The network was available and then lost before the looper ran, so the observers hear
        // only NO_CONNECTION.
        assertEquals(List.of(ConnectionState.NO_CONNECTION), heard);
        callback().onAvailable(wifi);
        idle();
        assertEquals(List.of(ConnectionState.NO_CONNECTION, ConnectionState.CONNECTED), heard);
        // Stopping the screen marks the watch inactive.
        program.pause().stop();
        assertFalse(store().isActive.get());
    }

    @Test
    public void onlyWifiOrCellularCountAndOnlyFlipsArePublished() {
        Network wifi = network(100, NetworkCapabilities.TRANSPORT_WIFI);
        Network cell = network(101, NetworkCapabilities.TRANSPORT_CELLULAR);
        Network bluetooth = network(102, NetworkCapabilities.TRANSPORT_BLUETOOTH);
        callback().onAvailable(wifi);
        callback().onAvailable(cell);
        // One of two networks lost, or an unknown one: still connected, nothing heard.
        callback().onLost(wifi);
        callback().onLost(bluetooth);
        idle();
        assertEquals(List.of(), heard);
        // The last WiFi or cellular network is gone, so the state flips to no connection.
        callback().onLost(cell);
        // A Bluetooth network alone does not connect.
        callback().onAvailable(bluetooth);
        idle();
        assertEquals(List.of(ConnectionState.NO_CONNECTION), heard);

        // A fresh monitor answers from the manager's current networks. Clearing them first makes
        // the answer depend only on the networks added below.
        ConnectivityMonitor monitor = new ConnectivityMonitor(RuntimeEnvironment.getApplication());
        manager.clearAllNetworks();
        assertFalse(monitor.isConnected());
        manager.addNetwork(bluetooth, null);
        assertFalse(monitor.isConnected());
        manager.addNetwork(cell, null);
        assertTrue(monitor.isConnected());
    }

    @Test
    public void aTabsFinishedPagePushesBackTheForegroundLoginCheck() {
        MainPresenter presenter = program.get().getController();
        // Zeroed so that any later write shows up as a positive time.
        presenter.lastPauseTime = 0;
        TabSection home = presenter.tabs.get(0);
        shadowOf(home.webView).getWebViewClient().onPageStarted(home.webView, home.startingUrl, null);
        // Progress 100 must move lastPauseTime forward.
        shadowOf(home.webView).getWebChromeClient().onProgressChanged(home.webView, 100);
        assertTrue(presenter.lastPauseTime > 0);
    }

    @Test
    public void aRestartReplacesTheWatchInsteadOfAddingOne() {
        ConnectivityMonitor monitor = (ConnectivityMonitor) store().monitor.getValue();
        NetworkStateCallback first = monitor.networkCallback;
        kotlinx.coroutines.Job firstJob = monitor.watchJob;
        // A full stop and start must cancel the old job and leave exactly one registered callback,
        // the new one.
        program.pause().stop().start().resume();
        assertNotSame(first, monitor.networkCallback);
        assertTrue(firstJob.isCancelled());
        assertEquals(1, manager.getNetworkCallbacks().size());
        assertTrue(manager.getNetworkCallbacks().contains(monitor.networkCallback));
    }
}
