package ai.meldavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import growserver.GrowServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrowStartTest extends GrowTestSupport {
    @Test
    public void programStartFetchesConfigurationThenCampaignsAndReportsTheLaunch() throws Exception {
        startProgram();

        // Campaigns are requested after the configuration, so the configuration request exists by
        // then.
        await(() -> !server.received("/api/campaigns").isEmpty());
        GrowServer.Received configuration = server.received("/api/configuration").get(0);
        assertEquals("YOUR_GROW_API_KEY", configuration.header("Authorization"));
        assertEquals(context.getPackageName(), configuration.header("X-Application-Id"));
        // The campaigns request carries query parameters.
        assertFalse(server.received("/api/campaigns").get(0).query.isEmpty());

        JSONObject deviceInfo = awaitBody("/api/deviceInfo", "analyticsEnabled");
        assertEquals(1, deviceInfo.getInt("analyticsEnabled"));
        assertEquals("phone", deviceInfo.getString("type"));
        // The launch must be the first event of an events upload.
        assertEquals("AppLaunch", first(awaitBody("/api/events", "AppLaunch"), "events").getString("name"));
    }
}
