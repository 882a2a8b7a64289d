/*
 * Holds the shared client state: configuration, a weak application context, the event buffer, the
 * transport and a handler thread. initialize resolves and checks the configuration, copies the API
 * URLs and log level, creates the helpers once, then calls initSensors. initSensors registers a
 * connectivity receiver and, if configured, location updates. enqueueEvent adds events to the
 * buffer and reports each result to the registered listeners. It starts a startup task once and
 * posts a delayed buffer flush to the handler thread. Locking on this guards the init checks, the
 * settings read and the flushing flag.
 */
package app.telemetry;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import app.data.ConfigMap;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import analytics.events.AppActiveEvent2;
import analytics.events.ErrorEvent;
import analytics.events.LocationEvent;
import analytics.events.TypedEvent;

import app.transport.EventTransport;

import app.events.AppEvents;
import app.events.ConnectivityReceiver;
import app.events.LocationTracker;
import app.events.StartupTask;

import app.analytics.AnalyticsConfig;
import app.analytics.ConfigKey;
import app.analytics.InitResult;
import app.analytics.LifecycleEvent;
import app.analytics.ResultCallback;

import app.model.ConfigSource;

import app.core2.AppLifecycle;
import utils.DeviceUtils;

import model.BaseEvent;

import buffer.EventBuffer;

public final class EventClient implements ResultCallback, tracking.Tracker {
    /**
     * Weak reference to the application context; once it is collected, getContext returns null and
     * ensureInitialized reports false.
     */
    public WeakReference contextRef;
    public EventBuffer eventBuffer;
    /**
     * True while a delayed flush is posted on the handler; read and written under this lock so
     * later enqueues skip scheduling another.
     */
    public boolean flushing;
    /**
     * Set at the start of initSensors; once true, ensureInitialized no longer calls initSensors.
     */
    public boolean initStarted;
    /**
     * -1 means the helpers were never created; ensureInitialized requires a value of 0 or more.
     */
    public long initTimeMillis;
    /**
     * Becomes true when the first qualifying event is queued, after which enqueueEvent starts no
     * more startup tasks.
     */
    public boolean appActiveSent;
    public AnalyticsConfig settings;
    public EventTransport store;
    public ConnectivityReceiver networkReceiver;
    public LocationTracker locationListener;
    public ConfigSource config;
    public Handler handler;
    public HandlerThread handlerThread;

    /**
     * Receivers of every result passed to onResult; iterated without holding a lock.
     */
    public final ArrayList listeners = new ArrayList();
    public static final EventClient instance = new EventClient();

    public long alarmTime;

    public EventClient() {
        contextRef = null;
        config = null;
        settings = null;
        store = null;
        networkReceiver = null;
        locationListener = null;
        initTimeMillis = -1L; // uninitialized constant
        eventBuffer = null;
        flushing = false;
        initStarted = false;
        appActiveSent = false;
        handlerThread = null;
        handler = null;
        alarmTime = 0L;
    }

    /**
     * True only when settings, a live context, a set init time, the buffer and the transport all
     * exist; as a side effect it runs initSensors the first time this holds.
     */
    public final boolean ensureInitialized(boolean sync) {
        synchronized (this) {
            boolean isInitialized = (settings != null) && (getContext() != null) && (initTimeMillis >= 0) && (eventBuffer != null) && (store != null);
            if (isInitialized && !initStarted) {
                initSensors();
            }
            return isInitialized;
        }
    }

    public final boolean isReady() {
        return ensureInitialized(false);
    }

    /**
     * Returns true once the context is usable, the source resolves to settings and isConfigValid
     * passes; every other path notifies listeners of INIT_FAILURE and returns false.
     */
    public final boolean initialize(Context context, ConfigSource configSource) {
        boolean result = false;
        if (context != null && context.getApplicationContext() != null) {
            synchronized (this) {
                AnalyticsConfig loadedSettings = configSource.resolve();
                if (loadedSettings != null) {
                    config = configSource;
                    settings = loadedSettings;
                    // settings must be assigned first, because isConfigValid reads them back
                    // through getConfig.
                    boolean isValid = isConfigValid();
                    if (isValid) {
                        AnalyticsConfig config = settings;
                        // The URLs go into static fields of EventTransport, so transport instances
                        // pick them up without being passed the config.
                        EventTransport.baseApiUrl = (String) ((HashMap) config.settings.values).get(ConfigKey.BASE_API_URL);
                        EventTransport.errorReportingApiUrl = (String) ((HashMap) config.settings.values).get(ConfigKey.ERROR_REPORTING_API_URL);
                        DeviceUtils.setLogLevel(settings.settings.getInt(ConfigKey.LOG_LEVEL));
                        String apiKey = settings.apiKey;
                        result = true;
                    }
                }
            }
            if (result) {
                initContext(context.getApplicationContext());
                // True only when an earlier initialize already built the helpers; a repeat call
                // then clears the buffer and keeps the existing thread and handler.
                boolean ensureInit = ensureInitialized(true);
                if (ensureInit) {
                    eventBuffer.clear();
                } else {
                    // First-time path: replaces the context reference and transport that
                    // initContext just created, then builds the buffer and handler thread.
                    contextRef = new WeakReference(context.getApplicationContext());
                    store = new EventTransport();
                    try {
                        EventBuffer newBuffer = new EventBuffer(11);
                        eventBuffer = newBuffer;
                    } catch (Throwable e) {
                        String.format("ForterClient::initHelpers() -> got exception while creating new events_buffer!! : %s", e.getMessage());
                    }
                    try {
                        // The handler bound to this thread's looper is the one that later runs the
                        // delayed flushes from enqueueEvent.
                        HandlerThread thread = new HandlerThread("ForterClient");
                        handlerThread = thread;
                        thread.start();
                        Handler newHandler = new Handler(thread.getLooper());
                        handler = newHandler;
                    } catch (Throwable e) {
                        logError(String.format("ForterClient::initHelpers() -> got exception while creating new handlerThread!! : %s", e.getMessage()), null);
                    }
                    // Must come before initSensors, whose isReady checks need initTimeMillis to be
                    // 0 or more, or receiver and location setup would be skipped.
                    this.initTimeMillis = System.currentTimeMillis();
                    initSensors();
                }
                return true;
            }
        }
        // Reached for a null context, a source that resolves to null, or settings that fail
        // validation.
        onResult(InitResult.INIT_FAILURE, null);
        return false;
    }

    public final void initSensors() {
        // Set before the isReady calls below, since isReady goes through ensureInitialized, which
        // would otherwise call back into initSensors.
        initStarted = true;
        Context context = getContext();
        InitResult initResult;
        if (context == null) {
            initResult = InitResult.INIT_FAILURE;
        } else {
            // Init network listener
            if (networkReceiver == null && isReady()) {
                try {
                    networkReceiver = new ConnectivityReceiver();
                    ConnectivityReceiver connectivityReceiver = networkReceiver;
                    // The registered flag, checked under the receiver's own lock, keeps the
                    // receiver from being registered twice with the context.
                    synchronized (connectivityReceiver) {
                        if (!connectivityReceiver.registered) {
                            connectivityReceiver.registered = true;
                            IntentFilter intentFilter = ConnectivityReceiver.connectivityFilter;
                            context.registerReceiver(connectivityReceiver, intentFilter);
                        }
                    }
                } catch (Exception ex) {
                }
            }
            // Init location listener
            if (locationListener == null && isReady()) {
                AnalyticsConfig config = settings;
                // Location tracking is on only when the config sets this key to true.
                if (config != null && config.settings.getBoolean(ConfigKey.SHOULD_REGISTER_FOR_LOCATION_UPDATES)) {
                    LocationTracker locationManager = new LocationTracker();
                    locationListener = locationManager;

                    // The seconds value becomes the minimum update interval in milliseconds, so 60
                    // becomes 60000; the meters value is the minimum distance.
                    int refreshRatioSeconds = settings.settings.getInt(ConfigKey.LOCATION_REFRESH_RATIO_SECONDS);
                    int refreshRatioMeters = settings.settings.getInt(ConfigKey.LOCATION_REFRESH_RATIO_METERS);

                    try {
                        // Either fine or coarse permission is enough to request updates from the
                        // GPS provider.
                        boolean permissionGranted = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                        if (permissionGranted) {
                            LocationManager locationManagerService = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                            locationManagerService.requestLocationUpdates(LocationManager.GPS_PROVIDER, refreshRatioSeconds * 1000, refreshRatioMeters, locationManager);
                            Location location = locationManagerService.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            // Passes the last known GPS fix to the tracker right away, so a
                            // location can be reported before the first update arrives.
                            locationManager.onLocationChanged(location);
                        } else {
                            // Without location permission a one-off location event is queued instead
                            ExecutorService executor = AppEvents.executor;
                            try {
                                LocationEvent locationEvent = new LocationEvent();
                                locationEvent.generate(context);
                                EventDispatcher.instance.enqueue(locationEvent);
                            } catch (Throwable ignored) {
                            }
                        }
                    } catch (Exception ex) {
                        Log.v("LocationChangesListener", "Failed to register for location update events.. Exception: " + ex);
                        // Only a SecurityException falls back to the one-off location event, as in
                        // the no-permission branch; other exceptions are just logged.
                        if (ex instanceof SecurityException) {
                            ExecutorService executor = AppEvents.executor;
                            try {
                                LocationEvent locationEvent2 = new LocationEvent();
                                locationEvent2.generate(context);
                                EventDispatcher.instance.enqueue(locationEvent2);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                }
            }
            // Success is reported even when receiver or location setup failed, because those
            // exceptions are caught above.
            initResult = InitResult.INIT_SUCCESS;
        }
        onResult(initResult, null);
    }

    /**
     * Passes the result to each listener in list order; an exception from one listener stops
     * delivery to the rest for this call.
     */
    @Override
    public final void onResult(InitResult result, Object extraData) {
        ArrayList listeners = this.listeners;
        if (listeners != null && listeners.size() != 0) {
            try {
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    ResultCallback listener = (ResultCallback)iterator.next();
                    listener.onResult(result, extraData);
                }
            } catch (Exception ex) {
                String str = ex.getMessage();
            }
        }
    }

    /**
     * Clears the buffer and does nothing before the buffer exists; the delayed task in
     * enqueueEvent and the error paths call it.
     */
    public final void flushBuffer() {
        if (eventBuffer != null) {
            eventBuffer.clear();
        }
    }

    /**
     * Does nothing before initialization. Otherwise it queues an ErrorEvent through the normal
     * path, which may post a delayed flush, then clears the buffer at once.
     */
    public final void logError(String eventType, String errorMessage) {
        if (!ensureInitialized(false)) {
            return;
        }
        enqueue(new ErrorEvent(eventType, errorMessage));
        flushBuffer();
    }

    /**
     * Shorthand for enqueueEvent with flush scheduling turned on.
     */
    public final boolean enqueue(BaseEvent event) {
        return enqueueEvent(event, true);
    }

    /**
     * Returns false only when not initialized; failures after that are logged through logError and
     * still return true.
     */
    public final boolean enqueueEvent(BaseEvent event, boolean flush) {
        if (!ensureInitialized(false)) {
            return false;
        }
        try {
            eventBuffer.add(event);
            onResult(InitResult.EVENT_QUEUED, event);
            if (!appActiveSent) {
                Context context = null;
                boolean triggerAppActive = false;
                try {
                    boolean triggersAppActive;
                    // An AppActiveEvent2 never triggers the startup task; neither do typed events
                    // whose type ordinal is 9 or 13.
                    if (event instanceof AppActiveEvent2) {
                        triggersAppActive = false;
                    } else if (event instanceof TypedEvent) {
                        // event types 9 and 13 don't trigger the app-active events
                        switch (((TypedEvent) event).type.ordinal()) {
                            case 9:
                            case 13:
                                triggersAppActive = false;
                                break;
                            default:
                                triggersAppActive = true;
                                break;
                        }
                    } else {
                        triggersAppActive = true;
                    }
                    if (triggersAppActive) {
                        context = getContext();
                        // appActiveSent is set here, before the task is submitted, so later events
                        // skip this block.
                        if (context != null && !appActiveSent) {
                            appActiveSent = true;
                            triggerAppActive = true;
                        }
                    }
                } catch (Exception ex) {
                    logError("Failed to check for shouldTriggerAppActiveEventsForEventType ", ex.getMessage());
                }
                if (triggerAppActive) {
                    try {
                        // Kind 0 of StartupTask runs on the shared AppEvents executor; submission
                        // errors are ignored.
                        AppEvents.executor.execute(new StartupTask(context, 0));
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Exception e) {
            logError(String.format("Failed to queue event, got ex: %s", e.getMessage()), null);
        }
        if (flush) {
            AnalyticsConfig analyticsConfig = settings;
            // With no settings, or when the config sets EXPLICIT_BUFFER_FLUSHING to true, nothing
            // is scheduled and the caller must flush.
            boolean explicitBufferFlush = analyticsConfig == null || analyticsConfig.settings.getBoolean(ConfigKey.EXPLICIT_BUFFER_FLUSHING);
            boolean shouldFlushBuffer = false;
            if (!explicitBufferFlush) {
                boolean flushingNow;
                synchronized (this) {
                    flushingNow = flushing;
                }
                if (!flushingNow) {
                    AppLifecycle.reset();
                    shouldFlushBuffer = !AppLifecycle.INSTANCE.shouldReduce();
                }
            }
            if (shouldFlushBuffer && isReady()) {
                try {
                    Context context = getContext();
                    int submitInterval = settings.settings.getInt(ConfigKey.NETWORK_SUBMIT_INTERVAL_SECONDS);
                    // Uploads are only scheduled for a positive submit interval
                    if (submitInterval > 0) {
                        // Check if there are buffered events to send
                        EventBuffer buffer = eventBuffer;
                        boolean hasBufferedEvents = buffer.queue != null && buffer.size() > 0;
                        if (hasBufferedEvents && context != null) {
                            // Set before posting so enqueues that arrive while the flush is
                            // pending see flushing as true and skip scheduling.
                            setFlushing(true);
                            int submissionInterval = settings.settings.getInt(ConfigKey.NETWORK_SUBMIT_INTERVAL_SECONDS);
                            int delayMillis = submissionInterval * 1000;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // The body of app/browser/TaskRunnable kind 11, which can't build yet for its other kinds.
                            handler.postAtTime(() -> {
                                // The posted task clears the buffer and resets flushing only if
                                // the client is still initialized when it runs.
                                if (ensureInitialized(false)) {
                                    flushBuffer();
                                    setFlushing(false);
                                }
                            }, uptimeMillis + delayMillis);
                        }
                    }
                } catch (Throwable ex) {
                    ex.getMessage();
                    // If scheduling fails, the flag is reset and the buffer is cleared right away
                    // instead of waiting.
                    logError("Failed to setAlarm (queue sending buffer). Triggered buffer transmitting", ex.getMessage());
                    setFlushing(false);
                    flushBuffer();
                }
            }
        }
        return true;
    }

    /**
     * Needs a non-empty apiKey and appSecret, non-negative numeric settings and valid base and
     * error-reporting URLs. A missing MAX_EVENT_SIZE or backoff multiplier counts as -1 and fails,
     * and a negative submit interval also fails.
     */
    public final boolean isConfigValid() {
        AnalyticsConfig analyticsConfig = getConfig();
        boolean valid = false;
        if (analyticsConfig != null) {
            String apiKey = analyticsConfig.apiKey;
            boolean allSet = apiKey != null && !"".equals(apiKey);
            String clientId = analyticsConfig.appSecret;
            if (clientId == null || "".equals(clientId)) {
                allSet = false;
            }
            ConfigMap configValues = analyticsConfig.settings;
            if (configValues.getInt(ConfigKey.NETWORK_SUBMIT_INTERVAL_SECONDS) < 0) {
                allSet = false;
            }
            if (configValues.getInt(ConfigKey.EVENT_MAX_AGE_SECONDS) < 0) {
                allSet = false;
            }
            if (configValues.getInt(ConfigKey.BUFFER_MAX_EVENTS) < 0) {
                allSet = false;
            }
            String maxEventSize = (String) ((HashMap) configValues.values).get(ConfigKey.MAX_EVENT_SIZE);
            // Integer.valueOf and Float.valueOf throw NumberFormatException for non-numeric
            // strings, and that exception propagates out of this method.
            if ((maxEventSize != null ? Integer.valueOf(maxEventSize).intValue() : -1L) < 0L) {
                allSet = false;
            }
            if (configValues.getInt(ConfigKey.NETWORK_INITIAL_SOCKET_TIMEOUT) < 0) {
                allSet = false;
            }
            if (configValues.getInt(ConfigKey.NETWORK_MAX_RETRIES) < 0) {
                allSet = false;
            }
            String maxEventSizeAgain = (String) ((HashMap) configValues.values).get(ConfigKey.MAX_EVENT_SIZE);
            if ((maxEventSizeAgain != null ? Integer.valueOf(maxEventSizeAgain).intValue() : -1L) < 0L) {
                allSet = false;
            }
            String backoffMultiplier = (String) ((HashMap) configValues.values).get(ConfigKey.NETWORK_TIMEOUT_BACKOFF_MULTIPLIER);
            if ((backoffMultiplier != null ? Float.valueOf(backoffMultiplier).floatValue() : -1.0F) < 0.0F) {
                allSet = false;
            }
            if (!isValidApiUrl((String) ((HashMap) configValues.values).get(ConfigKey.BASE_API_URL))) {
                allSet = false;
            }
            // valid takes the value of allSet only when the error-reporting URL also passes;
            // otherwise it stays false.
            if (isValidApiUrl((String) ((HashMap) configValues.values).get(ConfigKey.ERROR_REPORTING_API_URL))) {
                valid = allSet;
            }
        }
        return valid;
    }

    // Only https URLs on the forter.com domain are accepted
    public static boolean isValidApiUrl(String url) {
        if (url != null && !url.isEmpty()) {
            boolean trustedHost;
            try {
                URL parsed = new URL(url);
                if (!parsed.getProtocol().equals("https")) {
                    return false;
                }
                String host = parsed.getHost();
                trustedHost = host.equals("forter.com") || host.endsWith(".forter.com");
            } catch (MalformedURLException e) {
                return false;
            }
            if (!trustedHost) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Reads settings under this lock, so it sees the value written by initialize.
     */
    public final AnalyticsConfig getConfig() {
        synchronized (this) {
            return settings;
        }
    }

    public final void setFlushing(boolean flushing) {
        synchronized (this) {
            this.flushing = flushing;
        }
    }

    /**
     * Each call also creates a new EventTransport alongside the new context reference.
     */
    public final void initContext(Context context) {
        synchronized (this) {
            contextRef = new WeakReference(context);
            store = new EventTransport();
        }
    }

    public final Context getContext() {
        if (contextRef == null || contextRef.get() == null) {
            return null;
        }
        return (Context) contextRef.get();
    }

    /**
     * Ordinal 2 adopts the given context if none is held, runs a StartupTask of kind 1 when
     * outside the cooldown, then sets throttling; ordinal 3 clears throttling; other events do
     * nothing.
     */
    public final void onActivityEvent(LifecycleEvent event, Context context) {
        try {
            int ordinal = event.ordinal();
            if (ordinal != 2) {
                if (ordinal == 3) {
                    AppLifecycle.reset();
                    AppLifecycle.INSTANCE.setThrottled(false);
                }
            } else {
                if (getContext() == null) {
                    initContext(context);
                }
                AppLifecycle.reset();
                AppLifecycle lifecycle = AppLifecycle.INSTANCE;
                boolean notStarted;
                synchronized (lifecycle) {
                    // The cooldown is read under the lifecycle object's lock.
                    notStarted = !lifecycle.isWithinCooldown();
                }
                if (notStarted) {
                    try {
                        AppEvents.executor.execute(new StartupTask(context, 1));
                    } catch (Throwable ignored) {
                    }
                }
                AppLifecycle.reset();
                // Throttling is set only after the cooldown check, so that check sees the state
                // from before this event.
                AppLifecycle.INSTANCE.setThrottled(true);
            }
        } catch (Exception ex) {
            logError(String.format("ForterClient::activityEvent(withContext) -> got exception: %s", ex.getMessage()), null);
        }
    }
}
