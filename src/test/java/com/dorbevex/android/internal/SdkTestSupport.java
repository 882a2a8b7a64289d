package com.dorbevex;

import com.dorbevex.android.internal.SdkState;
import com.dorbevex.stub.SdkServer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Starts the SDK against its server stand-in, as the app would, for each test; reads what it tracked. */
public final class SdkTestSupport extends ExternalResource {
    public SdkServer server;

    @Override
    protected void before() throws IOException {
        server = new SdkServer().start(0);
        System.setProperty("dorbevex.server.url", server.url());
        SdkState.start(RuntimeEnvironment.getApplication());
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
        for (int i = 0; i < 100 && server.events.size() < count; i++) {
            Thread.sleep(50);
        }
        synchronized (server.events) {
            return describe(new ArrayList<>(server.events));
        }
    }
}
