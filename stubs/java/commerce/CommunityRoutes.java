package commerce;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The commerce server stand-in's routes for moments, the social feed, app review and feedback.
 * <ul>
 * <li>"moments": a page of the moments (data "moments": {"moments": [...]}, with the ones added
 * since), newest first; "items_per_page" and "page" (from 1) pick the page.</li>
 * <li>"add_moment": keeps a new moment (a title is needed; the photo comes as base64) and answers
 * it with its id, date and image URL; it is listed from then on.</li>
 * <li>"social_categories": the categories of data "social" ({"social_categories": [...],
 * "feed": [...]}); "social_feed": the feed items of the categories asked for ("feeds": a list of
 * {social_network, social_handle}), newest ("_sort") first; refused (503, with its text) when a
 * category asked for has "unavailable" in the data.</li>
 * <li>"submit_feedback": keeps the feedback ({@link #feedback}); refused without text, with an
 * e-mail that is not one, without an e-mail when the "RateApp" part of data "app_config" says
 * email_required, or with a category that part does not list.</li>
 * </ul>
 * Photos: a moment's at /images/moments/{id}.jpg (the one sent, else a small solid picture), a
 * feed item's at /images/social/{name}.jpg (a small solid picture); relative image paths in the
 * data are made whole against this server.
 */
public class CommunityRoutes {
    static final String MOMENT_IMAGES = "/images/moments/";
    static final String SOCIAL_IMAGES = "/images/social/";
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final int DEFAULT_PAGE_SIZE = 100;

    private final CommerceServer server;

    /** The moments added since the server started, newest last. */
    public final List<JsonObject> addedMoments = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** The photos of added moments, by moment id. */
    public final Map<Long, byte[]> momentPhotos = new ConcurrentHashMap<>();
    /** The feedback received: category, text and user_contact as sent. */
    public final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<JsonObject>());

    CommunityRoutes(CommerceServer server) {
        this.server = server;
        server.route("moments", this::moments);
        server.route("add_moment", this::addMoment);
        server.route("social_categories", this::socialCategories);
        server.route("social_feed", this::socialFeed);
        server.route("submit_feedback", this::submitFeedback);
        server.raw(MOMENT_IMAGES, "image/jpeg", this::momentImage);
        server.raw(SOCIAL_IMAGES, "image/jpeg", call -> solidJpeg(call.type));
    }

    // region moments

    /** Every moment, newest first, image URLs made whole. */
    public List<JsonObject> allMoments() {
        List<JsonObject> all = new ArrayList<>();
        JsonArray given = server.dataObject("moments").has("moments") && server.dataObject("moments").get("moments").isJsonArray()
                ? server.dataObject("moments").getAsJsonArray("moments") : new JsonArray();
        for (JsonElement moment : given) {
            if (moment.isJsonObject()) {
                all.add(withWholeImageUrl(moment.getAsJsonObject().deepCopy()));
            }
        }
        synchronized (addedMoments) {
            for (JsonObject moment : addedMoments) {
                all.add(withWholeImageUrl(moment.deepCopy()));
            }
        }
        // Newest first; the ISO dates sort as text. Equal dates keep the later-added first.
        List<JsonObject> ordered = new ArrayList<>(all);
        Collections.reverse(ordered);
        ordered.sort(Comparator.comparing((JsonObject m) -> string(m, "created")).reversed());
        return ordered;
    }

    private JsonElement moments(CommerceServer.Call call) throws CommerceServer.Failure {
        int perPage = intParam(call, "items_per_page", DEFAULT_PAGE_SIZE);
        int page = intParam(call, "page", 1);
        if (perPage < 1 || page < 1) {
            throw new CommerceServer.Failure(400, "items_per_page and page start at 1.");
        }
        List<JsonObject> all = allMoments();
        JsonArray moments = new JsonArray();
        long from = (long) (page - 1) * perPage;
        for (long i = from; i < all.size() && i < from + perPage; i++) {
            moments.add(all.get((int) i));
        }
        JsonObject reply = CommerceServer.success();
        reply.add("moments", moments);
        reply.addProperty("total", all.size());
        reply.addProperty("page", page);
        return reply;
    }

    private JsonElement addMoment(CommerceServer.Call call) throws CommerceServer.Failure {
        String title = call.param("title");
        if (title == null || title.trim().isEmpty()) {
            throw new CommerceServer.Failure(400, "Please give your moment a title.");
        }
        byte[] photo = null;
        String image = call.param("image");
        if (image != null && !image.isEmpty()) {
            try {
                photo = Base64.getDecoder().decode(image);
            } catch (IllegalArgumentException e) {
                throw new CommerceServer.Failure(400, "The photo could not be read.");
            }
        }
        JsonObject moment = new JsonObject();
        long id;
        synchronized (addedMoments) {
            id = nextMomentId();
            moment.addProperty("id", id);
            moment.addProperty("title", title.trim());
            moment.addProperty("description", call.param("description") != null ? call.param("description") : "");
            moment.addProperty("location", call.param("location") != null ? call.param("location") : "");
            moment.addProperty("user_id", longParam(call, "user_id", -1L));
            JsonArray grpids = new JsonArray();
            if (call.body.has("grpids") && call.body.get("grpids").isJsonArray()) {
                for (JsonElement grpid : call.body.getAsJsonArray("grpids")) {
                    grpids.add(grpid.getAsLong());
                }
            }
            moment.add("grpids", grpids);
            moment.addProperty("created", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
            if (photo != null) {
                momentPhotos.put(id, photo);
                moment.addProperty("image_url", MOMENT_IMAGES + id + ".jpg");
            }
            if (call.body.has("supplemental_data") && call.body.get("supplemental_data").isJsonObject()) {
                moment.add("supplemental_data", call.body.get("supplemental_data"));
            }
            addedMoments.add(moment);
        }
        JsonObject reply = CommerceServer.success();
        reply.add("moment", withWholeImageUrl(moment.deepCopy()));
        reply.addProperty("message", "Your moment was shared.");
        return reply;
    }

    private long nextMomentId() {
        long max = 0;
        JsonObject data = server.dataObject("moments");
        if (data.has("moments") && data.get("moments").isJsonArray()) {
            for (JsonElement moment : data.getAsJsonArray("moments")) {
                if (moment.isJsonObject() && moment.getAsJsonObject().has("id")) {
                    max = Math.max(max, moment.getAsJsonObject().get("id").getAsLong());
                }
            }
        }
        for (JsonObject moment : addedMoments) {
            max = Math.max(max, moment.get("id").getAsLong());
        }
        return max + 1;
    }

    /** The photo sent with a moment, else (a moment of the data that names an image) a solid one. */
    private byte[] momentImage(CommerceServer.Call call) throws Exception {
        String name = call.type.substring(call.type.lastIndexOf('/') + 1);
        long id;
        try {
            id = Long.parseLong(name.replaceAll("\\.jpg$", ""));
        } catch (NumberFormatException e) {
            return null;
        }
        byte[] photo = momentPhotos.get(id);
        if (photo != null) {
            return photo;
        }
        for (JsonObject moment : allMoments()) {
            if (moment.has("id") && moment.get("id").getAsLong() == id && moment.has("image_url")) {
                return solidJpeg(name);
            }
        }
        return null;
    }

    // endregion

    // region social

    private JsonElement socialCategories(CommerceServer.Call call) {
        JsonObject social = server.dataObject("social");
        JsonObject reply = CommerceServer.success();
        reply.add("social_categories", social.has("social_categories") ? social.get("social_categories").deepCopy() : new JsonArray());
        return reply;
    }

    private JsonElement socialFeed(CommerceServer.Call call) throws CommerceServer.Failure {
        if (!call.body.has("feeds") || !call.body.get("feeds").isJsonArray()) {
            throw new CommerceServer.Failure(400, "No feeds were asked for.");
        }
        List<String> asked = new ArrayList<>();
        for (JsonElement category : call.body.getAsJsonArray("feeds")) {
            if (category.isJsonObject()) {
                asked.add(key(category.getAsJsonObject()));
            }
        }
        List<JsonObject> items = new ArrayList<>();
        JsonObject social = server.dataObject("social");
        // A category the data marks "unavailable" (its network not answering) fails the feed.
        if (social.has("social_categories") && social.get("social_categories").isJsonArray()) {
            for (JsonElement category : social.getAsJsonArray("social_categories")) {
                if (category.isJsonObject() && asked.contains(key(category.getAsJsonObject()))
                        && category.getAsJsonObject().has("unavailable")) {
                    throw new CommerceServer.Failure(503, string(category.getAsJsonObject(), "unavailable"));
                }
            }
        }
        if (social.has("feed") && social.get("feed").isJsonArray()) {
            for (JsonElement item : social.getAsJsonArray("feed")) {
                if (item.isJsonObject() && asked.contains(key(item.getAsJsonObject()))) {
                    items.add(withWholeMedia(item.getAsJsonObject().deepCopy()));
                }
            }
        }
        items.sort(Comparator.comparing((JsonObject item) -> string(item, "_sort")).reversed());
        JsonArray feed = new JsonArray();
        items.forEach(feed::add);
        JsonObject reply = CommerceServer.success();
        reply.add("feed", feed);
        return reply;
    }

    /** A category's or an item's network and handle, the way they are matched. */
    private static String key(JsonObject object) {
        return string(object, "social_network").toLowerCase() + "|" + string(object, "social_handle").toLowerCase();
    }

    private JsonObject withWholeMedia(JsonObject item) {
        if (item.has("media") && item.get("media").isJsonArray()) {
            JsonArray media = new JsonArray();
            for (JsonElement url : item.getAsJsonArray("media")) {
                media.add(whole(url.getAsString()));
            }
            item.add("media", media);
        }
        return item;
    }

    // endregion

    // region feedback

    private JsonElement submitFeedback(CommerceServer.Call call) throws CommerceServer.Failure {
        String text = call.param("text");
        String category = call.param("category");
        String contact = call.param("user_contact");
        JsonObject rateApp = server.dataObject("app_config").has("RateApp") && server.dataObject("app_config").get("RateApp").isJsonObject()
                ? server.dataObject("app_config").getAsJsonObject("RateApp") : new JsonObject();
        if (text == null || text.trim().isEmpty()) {
            throw new CommerceServer.Failure(400, "Please tell us what you think.");
        }
        if (contact != null && !EMAIL.matcher(contact).matches()) {
            throw new CommerceServer.Failure(400, "Please enter a valid e-mail address.");
        }
        if (contact == null && rateApp.has("email_required") && rateApp.get("email_required").getAsBoolean()) {
            throw new CommerceServer.Failure(400, "Please enter your e-mail address.");
        }
        if (rateApp.has("feedback_categories") && rateApp.get("feedback_categories").isJsonArray()
                && rateApp.getAsJsonArray("feedback_categories").size() > 0) {
            boolean known = false;
            for (JsonElement listed : rateApp.getAsJsonArray("feedback_categories")) {
                known |= listed.getAsString().equals(category);
            }
            if (!known) {
                throw new CommerceServer.Failure(400, "Please choose a category.");
            }
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("category", category);
        kept.addProperty("text", text);
        kept.addProperty("user_contact", contact);
        feedback.add(kept);
        JsonObject reply = CommerceServer.success();
        reply.addProperty("message", "Thank you for your feedback.");
        return reply;
    }

    // endregion

    // region helpers

    private JsonObject withWholeImageUrl(JsonObject moment) {
        if (moment.has("image_url") && moment.get("image_url").isJsonPrimitive()) {
            moment.addProperty("image_url", whole(moment.get("image_url").getAsString()));
        }
        return moment;
    }

    /** A path of this server ("/images/...") as a whole URL; other URLs as they are. */
    private String whole(String url) {
        return url.startsWith("/") ? server.url() + url : url;
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && object.get(name).isJsonPrimitive() ? object.get(name).getAsString() : "";
    }

    private static int intParam(CommerceServer.Call call, String name, int fallback) throws CommerceServer.Failure {
        return (int) longParam(call, name, fallback);
    }

    private static long longParam(CommerceServer.Call call, String name, long fallback) throws CommerceServer.Failure {
        String value = call.param(name);
        try {
            return value != null ? (long) Double.parseDouble(value) : fallback;
        } catch (NumberFormatException e) {
            throw new CommerceServer.Failure(400, name + " is not a number.");
        }
    }

    /** A small JPEG of one colour, chosen from the name, so pictures tell apart. */
    static byte[] solidJpeg(String name) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((Math.abs(name.hashCode()) % 360) / 360f, 0.5f, 0.85f);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    // endregion
}
