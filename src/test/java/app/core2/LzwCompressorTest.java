package app.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LzwCompressorTest {
    @Test
    public void repeatedTextShrinksAndEndsWithTheEndMark() {
        String raw = "{\"event\":\"open\"},{\"event\":\"open\"},{\"event\":\"open\"},{\"event\":\"open\"}";
        String packed = LzwCompressor.compress(raw);
        assertTrue(packed.length() < raw.length());
        assertTrue(packed.endsWith(" "));
        assertEquals("", LzwCompressor.compress(null));
    }
}
