package ai.meldavex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTest {
    private static long backOffHours(Request request, int code) {
        request.setResponse(new Response(code, null, null));
        // Returns the hours until requests are allowed again. The added minute absorbs the time
        // spent since setResponse, so 86,399,990 + 60,000 ms still divides to 24.
        return (request.getRequestAllowedFrom().getTime() - System.currentTimeMillis() + 60000) / 3600000;
    }

    @Test
    public void refusalsMapToErrorsAndBackOffs() {
        // Before any response, the request reports that none came and sets no back-off.
        Request request = new ConfigurationRequest("127.0.0.1", "http", (json, error) -> Unit.INSTANCE);
        assertEquals("no server response", request.getErrorDescription());
        assertNull(request.getRequestAllowedFrom());
        request.setResponse(new Response(204, null, null));
        assertNull(request.getErrorDescription());
        assertNull(request.getRequestAllowedFrom());
        // A 302 gets no description of its own and is reported as an internal server error.
        request.setResponse(new Response(302, null, null));
        assertEquals("internal server error", request.getErrorDescription());

        assertEquals(24, backOffHours(request, 429));
        assertEquals("over quota", request.getErrorDescription());
        assertEquals(4, backOffHours(request, 403));
        // A revoked key sets a back-off of over a hundred years.
        assertTrue(backOffHours(request, 410) > 24 * 365 * 100);
        assertEquals("apiKey is revoked", request.getErrorDescription());
    }
}
