package commerce;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The commerce server stand-in's routes for the home banners and the store's tracking events.
 * <ul>
 * <li>"banners": the banners of the data "banners" ({"banners": [...]}, or the array itself) whose
 * stop date ("yyyy-MM-dd HH:mm:ss") has not passed, only those of the asked position names when the
 * request names some ("position_names": an array in the body, or a comma-separated query
 * parameter), ordered by position name: {"success": true, "banners": [...]}. Image URLs given as
 * paths are answered as they are; the SDK makes them whole against its host.</li>
 * <li>"tracking_events": the events of the body's "events" array are kept in {@link #events} in the
 * order they came; the answer tells how many: {"success": true, "received": n}.</li>
 * <li>"/images/banners/...": the banners' images, for each path a banner of the data names (its image
 * "url" is that path or ends with it): a small PNG of one colour, the colour taken from the path,
 * so that banners tell apart ({@link #imageColor}); any other path is a 404.</li>
 * </ul>
 * A test makes either route fail with an HTTP error through {@link #bannersFailure} and
 * {@link #trackingFailure}.
 */
public class HomeRoutes {
    private static final String STOP_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final CommerceServer server;

    /** Every tracking event received, in order, as the SDK sent it (timestamp, fields, breadcrumbs). */
    public final List<JsonObject> events = Collections.synchronizedList(new ArrayList<JsonObject>());

    /** When set, the banners route answers this HTTP error instead of the banners (a server fault). */
    public volatile CommerceServer.Failure bannersFailure;

    /** When set, the tracking route refuses the events with this HTTP error and keeps none of them. */
    public volatile CommerceServer.Failure trackingFailure;

    HomeRoutes(CommerceServer server) {
        this.server = server;
        server.route("banners", this::banners);
        server.route("tracking_events", this::trackingEvents);
        server.raw("/images/banners/", "image/png", call -> image(call.type));
    }

    private JsonElement banners(CommerceServer.Call call) throws CommerceServer.Failure {
        if (bannersFailure != null) {
            throw bannersFailure;
        }
        Set<String> positions = askedPositions(call);
        long now = System.currentTimeMillis();
        List<JsonObject> placed = new ArrayList<>();
        for (JsonElement element : bannerData()) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject banner = element.getAsJsonObject();
            String position = string(banner, "position_name");
            if (!positions.isEmpty() && !positions.contains(position)) {
                continue;
            }
            long stop = stopTime(string(banner, "stop_date"));
            if (stop > 0 && stop < now) {
                continue;
            }
            placed.add(banner);
        }
        placed.sort(Comparator.comparing((JsonObject banner) -> String.valueOf(string(banner, "position_name"))));
        JsonArray answer = new JsonArray();
        for (JsonObject banner : placed) {
            answer.add(banner.deepCopy());
        }
        JsonObject reply = CommerceServer.success();
        reply.add("banners", answer);
        return reply;
    }

    private JsonElement trackingEvents(CommerceServer.Call call) throws CommerceServer.Failure {
        if (trackingFailure != null) {
            throw trackingFailure;
        }
        JsonElement sent = call.body.get("events");
        if (sent == null || !sent.isJsonArray()) {
            throw new CommerceServer.Failure(400, "No events");
        }
        int received = 0;
        for (JsonElement event : sent.getAsJsonArray()) {
            if (event.isJsonObject()) {
                events.add(event.getAsJsonObject());
                received++;
            }
        }
        JsonObject reply = CommerceServer.success();
        reply.addProperty("received", received);
        return reply;
    }

    /** The "sectionNames" trail of each event received, in order (empty for an event without one). */
    public List<List<String>> sectionNames() {
        List<List<String>> trails = new ArrayList<>();
        synchronized (events) {
            for (JsonObject event : events) {
                List<String> trail = new ArrayList<>();
                JsonElement breadcrumbs = event.get("breadcrumbs");
                if (breadcrumbs != null && breadcrumbs.isJsonObject()
                        && breadcrumbs.getAsJsonObject().has("sectionNames")
                        && breadcrumbs.getAsJsonObject().get("sectionNames").isJsonArray()) {
                    for (JsonElement entry : breadcrumbs.getAsJsonObject().getAsJsonArray("sectionNames")) {
                        trail.add(entry.isJsonNull() ? null : entry.getAsString());
                    }
                }
                trails.add(trail);
            }
        }
        return trails;
    }

    private byte[] image(String path) throws IOException {
        for (JsonElement element : bannerData()) {
            JsonElement images = element.isJsonObject() ? element.getAsJsonObject().get("images") : null;
            if (images == null || !images.isJsonArray()) {
                continue;
            }
            for (JsonElement image : images.getAsJsonArray()) {
                String url = image.isJsonObject() ? string(image.getAsJsonObject(), "url") : null;
                if (url != null && (url.equals(path) || url.endsWith(path))) {
                    return png(new Color(imageColor(path), true));
                }
            }
        }
        return null;
    }

    /** The one colour (ARGB) of the image served at this path, taken from the path. */
    public static int imageColor(String path) {
        return Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
    }

    private static byte[] png(Color color) throws IOException {
        BufferedImage picture = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                picture.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }

    private JsonArray bannerData() {
        JsonElement data = server.data.get("banners");
        if (data != null && data.isJsonArray()) {
            return data.getAsJsonArray();
        }
        JsonElement banners = server.dataObject("banners").get("banners");
        return banners != null && banners.isJsonArray() ? banners.getAsJsonArray() : new JsonArray();
    }

    private static Set<String> askedPositions(CommerceServer.Call call) {
        Set<String> positions = new LinkedHashSet<>();
        JsonElement names = call.body.get("position_names");
        if (names != null && names.isJsonArray()) {
            for (JsonElement name : names.getAsJsonArray()) {
                if (name.isJsonPrimitive()) {
                    positions.add(name.getAsString());
                }
            }
        } else {
            String query = call.query.get("position_names");
            if (query != null) {
                for (String name : query.split(",")) {
                    if (!name.trim().isEmpty()) {
                        positions.add(name.trim());
                    }
                }
            }
        }
        return positions;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    /** The stop date in milliseconds; 0 when there is none or it can't be read. */
    private static long stopTime(String stopDate) {
        if (stopDate == null || stopDate.isEmpty()) {
            return 0L;
        }
        try {
            return new SimpleDateFormat(STOP_DATE_FORMAT, Locale.US).parse(stopDate).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }
}
