package app.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core2.EventCache;
import app.telemetry.EventDispatcher;

import model.BaseEvent;

/** Queues an "app/network" event when the network type changes. */
public final class ConnectivityReceiver extends BroadcastReceiver {
    public static final IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    public boolean registered;

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, the type is sent as "none".
        BaseEvent event = new BaseEvent("app/network", BaseEvent.dataOf("currentNetworkType", info == null ? "none" : info.getTypeName()));
        // An event equal to one cached recently is not queued, so repeated broadcasts for the same
        // type send one event.
        if (!EventCache.isDuplicate(event)) {
            EventDispatcher.instance.enqueue(event);
        }
    }
}
