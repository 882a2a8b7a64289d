package com.dorbevex.android.internal;

import com.dorbevex.stub.SdkServer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Points the SDK, which the program's application has started, at its server stand-in for each test; reads what it tracked. */
public final class SdkTestSupport extends ExternalResource {
    public SdkServer server;

    @Override
    protected void before() throws IOException {
        // Port 0 takes any free port, so tests never clash on a fixed one.
        server = new SdkServer().start(0);
        // Set before each test, so that test's SDK traffic goes to that test's server.
        System.setProperty("dorbevex.server.url", server.url());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The events waiting for upload, as "name:campaignId:value". */
    public static List<String> pendingEvents() {
        return describe(SdkState.container.pendingEventsManager.snapshot());
    }

    public static List<String> describe(List<JSONObject> events) {
        List<String> described = new ArrayList<>();
        for (JSONObject event : events) {
            described.add(event.optString("name") + ":" + event.optString("campaignId") + ":" + event.optString("value"));
        }
        return described;
    }

    /** Waits, up to five seconds, until the server holds count events. */
    public List<String> awaitUploaded(int count) throws InterruptedException {
        // 100 polls of 50 ms give the five seconds. On timeout it returns whatever arrived, and
        // the caller's assertion shows the shortfall.
        for (int i = 0; i < 100 && server.events.size() < count; i++) {
            Thread.sleep(50);
        }
        // The list is copied under its own lock because it is filled while the test runs.
        synchronized (server.events) {
            return describe(new ArrayList<>(server.events));
        }
    }
}
