package app.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import analytics.events.TypedEvent;
import app.analytics.UserActionType;
import app.core2.AppLifecycle;
import app.core2.EventCache;
import app.events.AppEvents;
import app.text.NetworkUtils;
import collector.CollectorStub;

import com.mivario.shoecarnivalqa.MainActivity;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.ProgramStart;
import tracking.EventRegistry;
import utils.DeviceUtils;

/**
 * The telemetry client as MainApplication starts it: the stand-in collector serves the remote
 * properties that the client's setup fetches at the program's start (telemetry.propertiesUrl).
 */
@RunWith(RobolectricTestRunner.class)
public class TelemetryClientTest {
    private static CollectorStub collector;
    private Application application;

    @BeforeClass
    public static void startCollector() throws Exception {
        collector = new CollectorStub();
        // Set before any start in this class, so each test's setup fetches properties from the
        // stub.
        System.setProperty("telemetry.propertiesUrl", collector.url("/mob/%SID%/prop.json?u=%UID%&r=%RT%"));
    }

    @AfterClass
    public static void stopCollector() {
        collector.close();
        // Cleared so no later test class fetches from the closed stub.
        System.clearProperty("telemetry.propertiesUrl");
    }

    @Before
    public void forgetEarlierTests() throws Exception {
        // The client is one per process: the setup that the test's application began (with no
        // properties) ends, and it and what an earlier test left are forgotten, as a new process
        // would have it; the program's start in each test sets the client up again.
        drain();
        EventRegistry.dispatcher.setState(1);
        EventCache.entries.clear();
        // Throttling and the last-change time return to their start values, so no cooldown carries
        // over from an earlier test.
        AppLifecycle.INSTANCE.throttled = false;
        AppLifecycle.INSTANCE.lastChangeMillis = -1;
        // Flushing off, no network receiver and setup not begun, so the next start sets the client
        // up again.
        EventClient.instance.setFlushing(false);
        EventClient.instance.networkReceiver = null;
        EventClient.instance.initStarted = false;
        // The buffer is null until a setup has made it.
        if (EventClient.instance.eventBuffer != null) EventClient.instance.eventBuffer.queue.clear();
        collector.received.clear();
        collector.raw.clear();
        application = RuntimeEnvironment.getApplication();
    }

    @After
    public void nextTestServesItsOwn() {
        // An empty property list, so a start that sets nothing gets no settings.
        collector.properties = "[]";
    }

    /**
     * Starts the program with these settings in the properties that the client's setup fetches;
     * the client then sends the events queued meanwhile (MainApplication's first one).
     */
    private ActivityController<MainActivity> start(boolean enabled, String settings) throws Exception {
        // Events and errors go to the stub's own URLs. settings is spliced inside the settings
        // object, so it must be empty or begin with a comma.
        collector.properties = "[{\"name\":\"globalConfiguration\",\"enabled\":" + enabled + ",\"settings\":{\"BASE_API_URL\":\""
                + collector.url("/events") + "\",\"ERROR_REPORTING_API_URL\":\"" + collector.url("/errors") + "\"" + settings + "}}]";
        ActivityController<MainActivity> activity = ProgramStart.start();
        // Lets the setup's fetch and the first queued event settle before the test goes on.
        drain();
        return activity;
    }

    private static void drain() throws Exception {
        // Work on one executor can queue work on the other, so two rounds run, then a last pass on
        // the dispatcher. submit().get() waits for earlier tasks only if the executor runs them in
        // order.
        for (int i = 0; i < 2; i++) {
            EventRegistry.dispatcher.executor.submit(() -> { }).get();
            AppEvents.executor.submit(() -> { }).get();
        }
        EventRegistry.dispatcher.executor.submit(() -> { }).get();
    }

    /** Lets the queue drain and the submit interval pass. */
    private static void passSubmitInterval(int seconds) throws Exception {
        drain();
        // Advancing the main looper's clock fires the submit timer. The loop then waits up to five
        // seconds (50 × 100 ms) for a flush to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        for (int i = 0; i < 50 && EventClient.instance.flushing; i++) {
            Thread.sleep(100);
        }
    }

    private static void send(String value) {
        EventRegistry.dispatcher.enqueue(new TypedEvent(UserActionType.ADD_TO_CART, value));
    }

    /** What reached the collector containing the text, waiting up to five seconds for count of them. */
    private static List<String> received(String text, int count) throws InterruptedException {
        List<String> found = List.of();
        // Polls for up to five seconds and returns what it has even if it is short of count. A
        // check for 0 therefore waits the full time.
        for (int i = 0; i < 50 && found.size() < count; i++) {
            Thread.sleep(100);
            found = collector.received.stream().filter(body -> body.contains(text)).collect(Collectors.toList());
        }
        return found;
    }

    @Test
    public void startsWithTheFetchedConfigAndSendsTheFirstEvent() throws Exception {
        start(true, "");
        // Queued while the program may not yet be in the foreground, the first event can wait
        // for the next one's send.
        send("next");
        passSubmitInterval(10);
        List<String> first = received("\"type\":\"other\"", 1);
        assertEquals(1, first.size());
        assertTrue(first.get(0).startsWith("/events "));
        // The mobileUID is the device UID passed through toUserId.
        assertTrue(first.get(0).contains("\"mobileUID\":\"" + NetworkUtils.toUserId(DeviceUtils.getDeviceUID(application)) + "\""));
    }

    @Test
    public void queuedEventsAreSentInOrder() throws Exception {
        start(true, "");
        send("order-1");
        send("order-2");
        send("order-3");
        passSubmitInterval(10);
        List<String> sent = received("order-", 3);
        assertEquals(3, sent.size());
        for (int i = 0; i < 3; i++) {
            assertTrue(sent.get(i).contains("order-" + (i + 1)));
        }
    }

    @Test
    public void inTheBackgroundEventsAreHeldAfterTheCooldownUntilTheActivityResumes() throws Exception {
        ActivityController<MainActivity> activity = start(true, "");
        passSubmitInterval(10);
        activity.pause();
        send("within-cooldown");
        passSubmitInterval(10);
        assertEquals(1, received("within-cooldown", 1).size());

        // ten seconds in the background end the cooldown
        AppLifecycle.INSTANCE.lastChangeMillis -= 10_001;
        send("held");
        passSubmitInterval(10);
        assertEquals(0, received("held", 1).size());

        activity.resume();
        send("after-resume");
        passSubmitInterval(10);
        assertEquals(1, received("held", 1).size());
        assertEquals(1, received("after-resume", 1).size());
    }

    @Test
    public void withoutReducedBackgroundNetworkingEventsAreSentInTheBackground() throws Exception {
        ActivityController<MainActivity> activity = start(true, ",\"REDUCE_BACKGROUND_NETWORKING\":\"false\"");
        passSubmitInterval(10);
        activity.pause();
        AppLifecycle.INSTANCE.lastChangeMillis -= 10_001;
        send("sent-in-background");
        passSubmitInterval(10);
        assertEquals(1, received("sent-in-background", 1).size());
    }

    @Test
    public void anUnchangedNetworkStateIsSentOnceUntilTheCacheExpires() throws Exception {
        start(true, ",\"EVENT_CACHE_FOR_SECONDS\":\"1\"");
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        application.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        application.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        // 1,100 ms outlasts the one-second cache, so the third broadcast counts as new. The first
        // two give one send and the third another. Asking for 3 makes received wait its full time,
        // so a third send would show.
        Thread.sleep(1100);
        application.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        passSubmitInterval(10);
        Thread.sleep(500);
        assertEquals(2, received("currentNetworkType", 3).size());
    }

    @Test
    public void eventsAreSentPackedAndUnpackToTheEvent() throws Exception {
        start(true, "");
        // The non-ASCII text checks that packing and unpacking keep characters intact.
        send("packed-\u00fc\u20ac");
        passSubmitInterval(10);
        assertEquals(1, received("packed-\u00fc\u20ac", 1).size());
        // nothing goes out readable: each body is the packed envelope
        assertTrue(collector.raw.stream().noneMatch(body -> body.contains("packed-")));
        // Every body on the wire is the envelope, of type "enc" with a signature.
        assertTrue(collector.raw.stream().allMatch(body -> body.contains("\"type\":\"enc\"") && body.contains("\"signature\":\"")));
    }

    @Test
    public void settingsFromTheRemotePropertiesApply() throws Exception {
        start(true, ",\"NETWORK_SUBMIT_INTERVAL_SECONDS\":\"2\",\"COMPRESS_EVENTS\":\"false\"");
        send("plain-after-two-seconds");
        passSubmitInterval(2);
        assertEquals(1, received("plain-after-two-seconds", 1).size());
        // With COMPRESS_EVENTS false, the event text shows in the raw body.
        assertTrue(collector.raw.stream().anyMatch(body -> body.contains("plain-after-two-seconds")));
    }

    @Test
    public void disabledPropertiesKeepEventsUnsent() throws Exception {
        start(false, "");
        send("while-disabled");
        passSubmitInterval(10);
        assertEquals(0, received("while-disabled", 1).size());
    }

    @Test
    public void expiredEventsAreDroppedUnsent() throws Exception {
        start(true, ",\"EVENT_MAX_AGE_SECONDS\":\"0\"");
        send("too-old");
        // 5 ms make the event older than the zero maximum age.
        Thread.sleep(5);
        passSubmitInterval(10);
        assertEquals(0, received("too-old", 1).size());
    }

    @Test
    public void onlyHttpsAddressesOfTheCollectorsDomainAreAccepted() {
        // Only https on the collector's own domain passes, with a port allowed.
        assertTrue(EventClient.isValidApiUrl("https://collector.forter.com:8443/events"));
        assertTrue(!EventClient.isValidApiUrl("http://collector.forter.com/events"));
        // The domain showing only in the path does not pass.
        assertTrue(!EventClient.isValidApiUrl("https://collector.example.com/forter.com"));
        assertTrue(!EventClient.isValidApiUrl(""));
    }
}
