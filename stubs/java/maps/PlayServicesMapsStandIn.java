package maps;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device's Google Play services maps module (the "maps_dynamite" module that
 * play-services-maps loads from Play services at run time), which Robolectric does not have. It is
 * a plain device-like stand-in, not the library: the app keeps calling the real play-services-maps
 * 19.0.0 classes (MapView, GoogleMap, CameraUpdateFactory, BitmapDescriptorFactory, Marker,
 * UiSettings), and they reach this module through the same delegate interfaces they use on a
 * device. It draws nothing (the map's drawing is Play services' own); it keeps the map's state
 * (markers added, camera position, my-location layer, UI settings, listeners) so a test can read it
 * and act as the user: tap a marker, tap its info window, tap the map.
 *
 * {@link #install()} hands it to the library the way Play services would: as the maps module's
 * creator, which the library keeps once loaded (the static creator field of
 * com.google.android.gms.maps.internal.zzcc; the obfuscated names are those of
 * play-services-maps 19.0.0). After that, MapView.onCreate gets its map view delegate from here
 * and MapView.getMapAsync answers on the main looper with a GoogleMap over {@link StandInMap}.
 */
public final class PlayServicesMapsStandIn {

    private static PlayServicesMapsStandIn installed;

    private final List<StandInMap> maps = Collections.synchronizedList(new ArrayList<StandInMap>());
    private final Handler main = new Handler(Looper.getMainLooper());
    private int nextMarkerId;

    private PlayServicesMapsStandIn() {
    }

    /**
     * Installs the stand-in as the loaded maps module (once per Robolectric sandbox; later calls
     * give the same instance after forgetting the maps of earlier tests).
     */
    public static synchronized PlayServicesMapsStandIn install() {
        try {
            Class<?> creatorType = Class.forName("com.google.android.gms.maps.internal.zzf");
            Class<?> loader = Class.forName("com.google.android.gms.maps.internal.zzcc");
            Field creatorField = null;
            for (Field field : loader.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == creatorType) {
                    creatorField = field;
                }
            }
            if (creatorField == null) {
                throw new IllegalStateException("play-services-maps has no creator field where 19.0.0 keeps it");
            }
            creatorField.setAccessible(true);
            Object current = creatorField.get(null);
            if (installed == null || current == null || !Proxy.isProxyClass(current.getClass())) {
                installed = new PlayServicesMapsStandIn();
                creatorField.set(null, installed.proxy(creatorType, installed.new Creator()));
            }
            installed.maps.clear();
            return installed;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not install the maps module stand-in", e);
        }
    }

    /** The maps made so far (one per MapView created), oldest first. */
    public List<StandInMap> maps() {
        synchronized (maps) {
            return new ArrayList<>(maps);
        }
    }

    /** The last map made, or null. */
    public StandInMap lastMap() {
        synchronized (maps) {
            return maps.isEmpty() ? null : maps.get(maps.size() - 1);
        }
    }

    /** A camera move as CameraUpdateFactory describes it: its kind and arguments. */
    public static final class CameraMove {
        public final String kind;
        public final Object[] args;

        CameraMove(String kind, Object[] args) {
            this.kind = kind;
            this.args = args == null ? new Object[0] : args;
        }
    }

    /** A marker icon as BitmapDescriptorFactory describes it (e.g. kind "fromResource", a resource id). */
    public static final class Icon {
        public final String kind;
        public final Object[] args;

        Icon(String kind, Object[] args) {
            this.kind = kind;
            this.args = args == null ? new Object[0] : args;
        }

        /** The drawable resource id of an icon made from a resource, else 0. */
        public int resourceId() {
            return "fromResource".equals(kind) ? (Integer) args[0] : 0;
        }
    }

    /** One marker on a stand-in map. */
    public final class StandInMarker {
        public final String id;
        LatLng position;
        String title;
        String snippet;
        Icon icon;
        boolean visible;
        boolean infoWindowShown;
        Object tag;
        final Object delegate;
        final StandInMap map;

        StandInMarker(StandInMap map, String id, MarkerOptions options) {
            this.map = map;
            this.id = id;
            this.position = options.getPosition();
            this.title = options.getTitle();
            this.snippet = options.getSnippet();
            this.visible = options.isVisible();
            BitmapDescriptor descriptor = options.getIcon();
            this.icon = descriptor != null ? (Icon) ObjectWrapper.unwrap(descriptor.zza()) : null;
            this.delegate = proxy(type("com.google.android.gms.internal.maps.zzah"), new MarkerHandler(this));
        }

        public LatLng position() {
            return position;
        }

        public String title() {
            return title;
        }

        public Icon icon() {
            return icon;
        }

        public boolean isInfoWindowShown() {
            return infoWindowShown;
        }
    }

    /** One map: what the app's GoogleMap did to it, and the user's taps on it. */
    public final class StandInMap {
        final List<StandInMarker> markers = new ArrayList<>();
        final Map<String, Object> listeners = new HashMap<>();
        final Map<String, Boolean> uiSettings = new HashMap<>();
        final List<CameraMove> cameraMoves = new ArrayList<>();
        LatLng cameraTarget = new LatLng(0, 0);
        float cameraZoom = 0;
        boolean myLocationEnabled;
        int mapType = 1;
        final Object delegate;
        final Object uiDelegate;
        final View view;

        StandInMap(Context context) {
            this.delegate = proxy(type("com.google.android.gms.maps.internal.IGoogleMapDelegate"), new MapHandler(this));
            this.uiDelegate = proxy(type("com.google.android.gms.maps.internal.IUiSettingsDelegate"), new UiSettingsHandler(this));
            this.view = new FrameLayout(context);
        }

        /** The markers now on the map, in the order they were added. */
        public List<StandInMarker> markers() {
            return new ArrayList<>(markers);
        }

        public LatLng cameraTarget() {
            return cameraTarget;
        }

        public float cameraZoom() {
            return cameraZoom;
        }

        /** Every camera update the app applied, in order. */
        public List<CameraMove> cameraMoves() {
            return new ArrayList<>(cameraMoves);
        }

        public boolean isMyLocationEnabled() {
            return myLocationEnabled;
        }

        /** A UI setting the app set (e.g. "MyLocationButtonEnabled", "MapToolbarEnabled"), or null. */
        public Boolean uiSetting(String name) {
            return uiSettings.get(name);
        }

        /** The stand-in's own view, which the MapView holds as the map's drawing. */
        public View view() {
            return view;
        }

        /**
         * The user taps the marker: the app's marker click listener hears it; when it does not
         * consume the tap, the map does what Play services does by default (centres the camera on
         * the marker and shows its info window). Returns whether the listener consumed it.
         */
        public boolean tapMarker(StandInMarker marker) {
            Object listener = listeners.get("setOnMarkerClickListener");
            boolean consumed = false;
            if (listener != null) {
                consumed = (Boolean) call(listener, "zzb", marker.delegate);
            }
            if (!consumed) {
                // The camera lands on the marker at once, with no animation, and its zoom is
                // unchanged.
                cameraTarget = marker.position;
                for (StandInMarker other : markers) {
                    other.infoWindowShown = false;
                }
                marker.infoWindowShown = true;
            }
            return consumed;
        }

        /** The user taps the marker's info window: the app's info window click listener hears it. */
        public void tapInfoWindow(StandInMarker marker) {
            Object listener = listeners.get("setOnInfoWindowClickListener");
            if (listener != null) {
                call(listener, "zzb", marker.delegate);
            }
        }

        /** The user taps the map off any marker: info windows close, the map click listener hears it. */
        public void tapMap(LatLng point) {
            for (StandInMarker marker : markers) {
                marker.infoWindowShown = false;
            }
            Object listener = listeners.get("setOnMapClickListener");
            if (listener != null) {
                call(listener, "zzb", point);
            }
        }

        void moveCamera(IObjectWrapper update) {
            CameraMove move = ObjectWrapper.unwrap(update);
            cameraMoves.add(move);
            switch (move.kind) {
                case "newLatLng":
                    cameraTarget = (LatLng) move.args[0];
                    break;
                case "newLatLngZoom":
                    cameraTarget = (LatLng) move.args[0];
                    cameraZoom = (Float) move.args[1];
                    break;
                case "newCameraPosition":
                    CameraPosition position = (CameraPosition) move.args[0];
                    cameraTarget = position.target;
                    cameraZoom = position.zoom;
                    break;
                case "zoomTo":
                    cameraZoom = (Float) move.args[0];
                    break;
                // Zoom is not kept within the minimum and maximum levels as Play services keeps
                // it. zoomByWithFocus ignores its focus point, so the target stays put; in Play
                // services the target moves to keep that point fixed on screen.
                case "zoomBy":
                case "zoomByWithFocus":
                    cameraZoom += (Float) move.args[0];
                    break;
                case "zoomIn":
                    cameraZoom += 1;
                    break;
                case "zoomOut":
                    cameraZoom -= 1;
                    break;
                default:
                    break;
            }
        }
    }

    /** The maps module's creator: the factories MapsInitializer asks for, and the map views. */
    private final class Creator implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            switch (method.getName()) {
                case "zzd":
                    return 1; // the renderer: LEGACY
                case "zze":
                    return proxy(type("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate"), new Recorder(true));
                case "zzj":
                    return proxy(type("com.google.android.gms.internal.maps.zzi"), new Recorder(false));
                case "zzg":
                    Context context = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    return proxy(type("com.google.android.gms.maps.internal.IMapViewDelegate"), new MapViewHandler(context, (GoogleMapOptions) args[1]));
                default:
                    return common(proxy, method, args);
            }
        }
    }

    /** CameraUpdateFactory's and BitmapDescriptorFactory's delegates: each call describes itself. */
    private final class Recorder implements InvocationHandler {
        private final boolean camera;

        Recorder(boolean camera) {
            this.camera = camera;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getReturnType() != IObjectWrapper.class) {
                return common(proxy, method, args);
            }
            if (camera) {
                return ObjectWrapper.wrap(new CameraMove(method.getName(), args));
            }
            return ObjectWrapper.wrap(new Icon(iconKind(method.getName()), args));
        }

        private String iconKind(String name) {
            switch (name) {
                case "zzd":
                    return "defaultMarker";
                case "zze":
                    return "defaultMarkerHue";
                case "zzf":
                    return "fromAsset";
                case "zzg":
                    return "fromBitmap";
                case "zzh":
                    return "fromFile";
                case "zzi":
                    return "fromPath";
                case "zzj":
                    return "fromPinConfig";
                case "zzk":
                    return "fromResource";
                default:
                    return name;
            }
        }
    }

    /** A MapView's delegate: its drawing view, its lifecycle, and the map it hands out. */
    private final class MapViewHandler implements InvocationHandler {
        private final StandInMap map;

        MapViewHandler(Context context, GoogleMapOptions options) {
            map = new StandInMap(context);
            if (options != null && options.getCamera() != null) {
                map.cameraTarget = options.getCamera().target;
                map.cameraZoom = options.getCamera().zoom;
            }
            maps.add(map);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            switch (method.getName()) {
                case "getView":
                    return ObjectWrapper.wrap(map.view);
                case "getMap":
                    return map.delegate;
                case "getMapAsync":
                    final Object callback = args[0];
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            call(callback, "zzb", map.delegate);
                        }
                    });
                    return null;
                case "onSaveInstanceState":
                    return null;
                default:
                    return common(proxy, method, args);
            }
        }
    }

    /** A GoogleMap's delegate. */
    private final class MapHandler implements InvocationHandler {
        private final StandInMap map;

        MapHandler(StandInMap map) {
            this.map = map;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            switch (name) {
                case "addMarker":
                    StandInMarker marker = new StandInMarker(map, "m" + (nextMarkerId++), (MarkerOptions) args[0]);
                    map.markers.add(marker);
                    return marker.delegate;
                case "clear":
                    map.markers.clear();
                    return null;
                case "moveCamera":
                case "animateCamera":
                case "animateCameraWithCallback":
                // The camera jumps to its end at once, and any callback's onFinish runs before the
                // call returns, where Play services animates over time and calls onFinish
                // afterwards.
                case "animateCameraWithDurationAndCallback":
                    map.moveCamera((IObjectWrapper) args[0]);
                    if (args.length > 1 && args[args.length - 1] != null) {
                        call(args[args.length - 1], "zzc"); // the cancelable callback's onFinish
                    }
                    return null;
                case "getCameraPosition":
                    // Tilt and bearing always read 0 here, even after newCameraPosition, whereas
                    // Play services reports the camera's real tilt and bearing.
                    return new CameraPosition(map.cameraTarget, map.cameraZoom, 0, 0);
                case "getUiSettings":
                    return map.uiDelegate;
                case "setMyLocationEnabled":
                    map.myLocationEnabled = (Boolean) args[0];
                    return null;
                case "isMyLocationEnabled":
                    return map.myLocationEnabled;
                case "getMapType":
                    return map.mapType;
                case "setMapType":
                    map.mapType = (Integer) args[0];
                    return null;
                // Fixed zoom limits, where Play services gives limits that depend on the place and
                // the map type.
                case "getMaxZoomLevel":
                    return 21f;
                case "getMinZoomLevel":
                    return 2f;
                default:
                    if (name.startsWith("setOn") || name.equals("setInfoWindowAdapter")) {
                        map.listeners.put(name, args[0]);
                        return null;
                    }
                    return common(proxy, method, args);
            }
        }
    }

    /** UiSettings' delegate: each setting set is kept under its name. */
    private static final class UiSettingsHandler implements InvocationHandler {
        private final StandInMap map;

        UiSettingsHandler(StandInMap map) {
            this.map = map;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            if (name.startsWith("set") && args != null && args.length == 1 && args[0] instanceof Boolean) {
                map.uiSettings.put(name.substring(3), (Boolean) args[0]);
                return null;
            }
            if (name.startsWith("is")) {
                Boolean value = map.uiSettings.get(name.substring(2));
                return value == null ? Boolean.TRUE : value;
            }
            return common(proxy, method, args);
        }
    }

    /** A Marker's delegate (the names are the library's, see Marker). */
    private final class MarkerHandler implements InvocationHandler {
        private final StandInMarker marker;

        MarkerHandler(StandInMarker marker) {
            this.marker = marker;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            switch (method.getName()) {
                case "zzk": // getId
                    return marker.id;
                case "zzj": // getPosition
                    return marker.position;
                case "zzw": // setPosition
                    marker.position = (LatLng) args[0];
                    return null;
                case "zzm": // getTitle
                    return marker.title;
                case "zzA": // setTitle
                    marker.title = (String) args[0];
                    return null;
                case "zzl": // getSnippet
                    return marker.snippet;
                case "zzy": // setSnippet
                    marker.snippet = (String) args[0];
                    return null;
                case "zzt": // setIcon
                    marker.icon = args[0] != null ? (Icon) ObjectWrapper.unwrap((IObjectWrapper) args[0]) : null;
                    return null;
                case "zzD": // showInfoWindow
                    marker.infoWindowShown = true;
                    return null;
                case "zzn": // hideInfoWindow
                    marker.infoWindowShown = false;
                    return null;
                case "zzH": // isInfoWindowShown
                    return marker.infoWindowShown;
                case "zzo": // remove
                    marker.map.markers.remove(marker);
                    return null;
                case "zzB": // setVisible
                    marker.visible = (Boolean) args[0];
                    return null;
                case "zzI": // isVisible
                    return marker.visible;
                case "zzz": // setTag
                    marker.tag = args[0];
                    return null;
                case "zzi": // getTag
                    return marker.tag;
                case "zzg": // hashCode
                    return marker.id.hashCode();
                case "zzE": // equals
                    return args[0] == proxy;
                default:
                    return common(proxy, method, args);
            }
        }
    }

    private static Class<?> type(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(name + " is not in play-services-maps", e);
        }
    }

    private Object proxy(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /** Calls a library callback's single obfuscated method by name. */
    private static Object call(Object target, String name, Object... args) {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                try {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Calling " + name + " failed", e);
                }
            }
        }
        throw new IllegalStateException("No method " + name + " on " + target.getClass());
    }

    /**
     * Object's methods, asBinder, and the defaults for what the stand-in does not model (the
     * location stand-in answers the same way).
     */
    static Object common(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "asBinder":
                return new Binder();
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return "PlayServicesMapsStandIn." + method.getDeclaringClass().getSimpleName();
            default:
                break;
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == long.class) return 0L;
        if (type == double.class) return 0d;
        return null;
    }
}
