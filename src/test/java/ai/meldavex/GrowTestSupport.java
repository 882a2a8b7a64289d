package ai.meldavex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mivario.shoecarnivalqa.MainActivity;

import growserver.GrowServer;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.ProgramStart;

/**
 * Starts the SDK's stand-in server and points the SDK's settings at it before the program starts:
 * the manifest's MainApplication then starts the SDK for each test (MainApplication.initModules).
 * A subclass gives the server its campaigns in a @BeforeClass of its own.
 */
public abstract class GrowTestSupport {
    protected static GrowServer server;
    protected Application context;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GrowServer();
        // Set before any SDK start reads them, so the SDK reaches the local server over plain
        // http.
        System.setProperty("grow.configurationDomain", server.domain());
        System.setProperty("grow.urlProtocol", "http");
        System.setProperty("grow.testMode", "true");
    }

    @Before
    public void takeContext() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopSdk() {
        // Each test stops the SDK and clears the recorded requests, so the next test sees only its
        // own.
        GrowKt.getMainManager().shutdown();
        server.clear();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
        // Cleared so that later test classes don't point at a closed server.
        System.clearProperty("grow.configurationDomain");
        System.clearProperty("grow.urlProtocol");
        System.clearProperty("grow.testMode");
    }

    /**
     * The program's start (ProgramStart creates the application again): the SDK that the test's
     * application started is stopped first and its in-app thread ends, as in a new process; the
     * old SDK's shutdown would otherwise clear the new one's message assets from that thread.
     */
    public static ActivityController<MainActivity> startProgram() throws InterruptedException {
        GrowKt.getMainManager().shutdown();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The join is bounded: a thread still running after 2 seconds is left behind rather
            // than blocking the test.
            if (thread.getName().equals("GrowInAppThread")) thread.join(2000);
        }
        return ProgramStart.start();
    }

    /** Runs the main looper, a second of clock at a time, until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        // At most 300 rounds, about 300 seconds of looper clock, before the test fails.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (condition.getAsBoolean()) return;
            try {
                // A real sleep lets background threads work between looper runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** Waits for a request at path whose body holds text, and returns that body. */
    protected static JSONObject awaitBody(String path, String text) {
        // A one-element array lets the lambda hand the body out.
        JSONObject[] found = new JSONObject[1];
        await(() -> {
            List<GrowServer.Received> requests = server.received(path);
            for (GrowServer.Received request : requests) {
                if (request.body.contains(text)) {
                    // The first matching request in the server's order wins.
                    found[0] = json(request.body);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    protected static JSONObject first(JSONObject body, String arrayName) throws JSONException {
        JSONArray array = body.getJSONArray(arrayName);
        // Throws if the array is empty.
        return array.getJSONObject(0);
    }
}
