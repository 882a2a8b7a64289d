package maps;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the device's Google Play services location service (the fused location provider
 * that LocationServices' API reaches through a connected GoogleApiClient), which Robolectric does
 * not have: there the store's GoogleApiClient never connects. It is a device-like stand-in, not the
 * library: the app keeps calling the real play-services-location 17.0.0 classes
 * (LocationServices.FusedLocationApi.getLastLocation(client) and the library's own location
 * client), which reach this stand-in's service where a device would reach Play services.
 *
 * {@link #connect(Activity, double, double)} gives the activity, in place of its GoogleApiClient
 * (the field of that type, MainActivity's), a client connected to this stand-in whose last known
 * location is the one given; {@link #setLocation} moves the device. The obfuscated names are those
 * of play-services-location 17.0.0.
 */
public final class PlayServicesLocationStandIn extends GoogleApiClient {

    private final Context context;
    private final Api.Client locationClient;
    private Location location;
    /**
     * This starts connected. A GoogleApiClient from its Builder stays disconnected until connect()
     * is called.
     */
    private boolean connected = true;

    private PlayServicesLocationStandIn(Context context) throws ReflectiveOperationException {
        this.context = context;
        // The library's own location client, over this stand-in's service instead of a bound one.
        Class<?> clientType = Class.forName("com.google.android.gms.internal.location.zzaz");
        locationClient = (Api.Client) clientType
                .getConstructor(Context.class, Looper.class, ConnectionCallbacks.class, OnConnectionFailedListener.class, String.class)
                .newInstance(context, Looper.getMainLooper(), proxy(ConnectionCallbacks.class, PlayServicesMapsStandIn::common),
                        proxy(OnConnectionFailedListener.class, PlayServicesMapsStandIn::common), "locationServices");
        Class<?> connectionType = Class.forName("com.google.android.gms.internal.location.zzbj");
        Object connection = proxy(connectionType, new ServiceConnection());
        Object services = Class.forName("com.google.android.gms.internal.location.zzas")
                .getConstructor(Context.class, connectionType).newInstance(context, connection);
        Field servicesField = clientType.getDeclaredField("zzde");
        servicesField.setAccessible(true);
        servicesField.set(locationClient, services);
    }

    /**
     * Gives the activity a GoogleApiClient connected to the location stand-in, with the device at
     * the given point; returns the stand-in.
     */
    public static PlayServicesLocationStandIn connect(Activity activity, double latitude, double longitude) {
        try {
            PlayServicesLocationStandIn standIn = new PlayServicesLocationStandIn(activity);
            standIn.setLocation(latitude, longitude);
            for (Class<?> type = activity.getClass(); type != null; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (field.getType() == GoogleApiClient.class) {
                        field.setAccessible(true);
                        field.set(activity, standIn);
                        return standIn;
                    }
                }
            }
            throw new IllegalStateException(activity.getClass().getName() + " keeps no GoogleApiClient");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not connect the location stand-in", e);
        }
    }

    /** The device is now at this point (the fused provider's last known location). */
    public void setLocation(double latitude, double longitude) {
        Location fix = new Location("fused");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        location = fix;
    }

    /** The location service's connection: always connected, its service answers the last location. */
    private final class ServiceConnection implements InvocationHandler {
        private Object service;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws ReflectiveOperationException {
            switch (method.getName()) {
                case "checkConnected":
                    if (!connected) {
                        throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
                    }
                    return null;
                case "getService":
                    if (service == null) {
                        service = proxy(Class.forName("com.google.android.gms.internal.location.zzao"), new LocationService());
                    }
                    return service;
                default:
                    return PlayServicesMapsStandIn.common(proxy, method, args);
            }
        }
    }

    /** The location service (IGoogleLocationManagerService): the last location by package name. */
    private final class LocationService implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getReturnType() == Location.class) {
                return location != null ? new Location(location) : null;
            }
            return PlayServicesMapsStandIn.common(proxy, method, args);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    // ---- GoogleApiClient: connected to the location API only ----

    @Override
    @SuppressWarnings("unchecked")
    public <C extends Api.Client> C getClient(Api.AnyClientKey<C> key) {
        // This gives the location client for any key, where the Play services client throws
        // IllegalStateException for an API it was not built with.
        return (C) locationClient;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Looper getLooper() {
        return Looper.getMainLooper();
    }

    @Override
    public boolean hasConnectedApi(Api<?> api) {
        return connected;
    }

    @Override
    public ConnectionResult getConnectionResult(Api<?> api) {
        return connected ? ConnectionResult.RESULT_SUCCESS : new ConnectionResult(ConnectionResult.SERVICE_DISABLED);
    }

    @Override
    public void connect() {
        connected = true;
    }

    /**
     * This returns at once on any thread. The Play services client throws IllegalStateException
     * when this is called on the main thread.
     */
    @Override
    public ConnectionResult blockingConnect() {
        connect();
        return ConnectionResult.RESULT_SUCCESS;
    }

    @Override
    public ConnectionResult blockingConnect(long time, TimeUnit unit) {
        return blockingConnect();
    }

    @Override
    public void disconnect() {
        connected = false;
    }

    @Override
    public void reconnect() {
        connect();
    }

    @Override
    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        throw new UnsupportedOperationException("the location stand-in has no account");
    }

    @Override
    public void stopAutoManage(FragmentActivity activity) {
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    /**
     * Callbacks are not kept: onConnected runs only if connected at registration, never on a later
     * connect(), and isConnectionCallbacksRegistered stays false, unlike the Play services client.
     */
    @Override
    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        if (connected) {
            callbacks.onConnected(new Bundle());
        }
    }

    @Override
    public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) {
        return false;
    }

    @Override
    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
    }

    @Override
    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
    }

    @Override
    public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
        return false;
    }

    @Override
    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println(prefix + "PlayServicesLocationStandIn connected=" + connected + " location=" + location);
    }
}
