package ai.meldavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import growserver.GrowServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GrowStartTest extends GrowTestSupport {
    @Test
    public void startFetchesConfigurationThenCampaignsAndSendsDeviceInfo() throws Exception {
        startGrow();

        await(() -> !server.received("/api/campaigns").isEmpty());
        GrowServer.Received configuration = server.received("/api/configuration").get(0);
        assertEquals("YOUR_GROW_API_KEY", configuration.header("Authorization"));
        assertEquals(context.getPackageName(), configuration.header("X-Application-Id"));
        assertFalse(server.received("/api/campaigns").get(0).query.isEmpty());

        JSONObject deviceInfo = awaitBody("/api/deviceInfo", "analyticsEnabled");
        assertEquals(1, deviceInfo.getInt("analyticsEnabled"));
        assertEquals("phone", deviceInfo.getString("type"));
    }
}
