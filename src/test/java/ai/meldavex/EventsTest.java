package ai.meldavex;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventsTest extends GrowTestSupport {
    @Test
    public void customEventsAndAttributesAreSentAsTheAppReportsThem() throws Exception {
        startGrow();
        Grow.Device.Companion.setUserId("u1");
        Grow.Events.Custom.Companion.create("userId u1").send();
        Grow.Attributes.Companion.setString("Tab", "Home_tab");

        JSONObject event = first(awaitBody("/api/events", "userId u1"), "events");
        assertEquals("CUSTOM_EVENT", event.getString("type"));
        JSONObject attribute = first(awaitBody("/api/attributes", "Home_tab"), "attributes");
        assertEquals("Tab", attribute.getString("key"));
        assertEquals(1, attribute.getInt("type"));
        assertEquals("u1", attribute.getString("userId"));
    }
}
