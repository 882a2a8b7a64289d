package store.home;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;

import store.StoreTestBase;
import store.StoreTestSupport;

/**
 * What the home and tracking tests share beyond the store's test base: before each test the
 * stand-in serves its default banners again, with no server faults and no events kept.
 */
public abstract class HomeTestBase extends StoreTestBase {

    @Before
    @Override
    public void freshStore() {
        try {
            // Read from the file each time, since tests change the banners data in place.
            server.data.put("banners", JsonParser.parseString(new String(
                    Files.readAllBytes(StoreTestSupport.DATA.resolve("banners.json")), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.home.bannersFailure = null;
        server.home.trackingFailure = null;
        server.home.events.clear();
        // Last, so the server's state is reset before the base's own reset runs.
        super.freshStore();
    }
}
