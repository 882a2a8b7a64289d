package commerce;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The commerce server stand-in's routes for stores, promos and contests, events.
 * <ul>
 * <li>"store_search": the stores of data "stores" ({"stores": [...], "places": [...]}) within
 * "max_dist" (the SDK's search distance: miles times 100) of the point asked for, nearest first,
 * at most "max_results", each with its distance ("dist", miles). The point is "latitude" and
 * "longitude", or else the place typed as "zipcode": a store's zip code, city or "city, state",
 * or a place of "places" (name, zipcode, latitude, longitude). A place nobody knows finds no
 * stores.</li>
 * <li>"search" naming store fields (the promos search; CatalogRoutes' "search" hands it here): the
 * promos of data "promos" ({"promos": [...], "contests": [...]}) whose "keywords" hold the query
 * word, under "products". A promo's instances ("pis", each a "store_id") are kept when their store
 * is within "max_dist" of the point ("latitude"/"longitude"; every instance when the point is
 * unknown), nearest first, at most "max_instances"; a promo whose instances are all too far is
 * left out, one without instances is everyone's. At most "max_results".</li>
 * <li>"enter_contest": enters the caller (the signed-in account, else the device) into the contest
 * "contest_id" by the contest's rules: it must exist, be "active" and be between its "start_date"
 * and "stop_date"; its "entry_limit" is "once" (one entry per caller), "daily" (one a day) or
 * "unlimited". An entry wins the contest's "outcomes" in turn (the contest's entries so far, modulo
 * their number) and is answered in the EnterContest form; a refused one is answered (status 200)
 * with the error array the app reads ({"errors": [{"code", "message"}]}).</li>
 * <li>"prior_contest_entries": the caller's entries, newest first, under "entries".</li>
 * <li>"events": the events of data "events" ({"events": [...]}) with an instance that has not
 * stopped before "min_date": at the store "store_id", or within "max_dist" (default 100 miles) of
 * "latitude"/"longitude" (else the info packet's location; every store when that is unknown,
 * 0/0). Each instance gets its store's "address" and its "distance" (search units), nearest
 * first.</li>
 * </ul>
 * Dates are "yyyy-MM-dd HH:mm:ss" on {@link #clock}, which a test may set. A test may also make
 * one of these requests fail ({@link #outages}); {@link #reset()} forgets the entries, the clock
 * and the outages.
 */
public class StoresRoutes {
    public static final String STORES = "stores";
    public static final String PROMOS = "promos";
    public static final String EVENTS = "events";
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);

    static final String CONTEST_NOT_FOUND = "This contest is not available.";
    static final String CONTEST_CLOSED = "This contest has ended.";
    static final String ALREADY_ENTERED = "You have already entered this contest.";
    static final String ALREADY_ENTERED_TODAY = "You have already spun the wheel today. Come back tomorrow!";

    private static final double DEFAULT_EVENT_MILES = 100;
    private static final double EARTH_RADIUS_MILES = 3958.8;

    private final CommerceServer server;
    /** The clock contests and events are judged by. */
    public volatile Clock clock = Clock.systemDefaultZone();
    /** Contest entries by caller (account e-mail, else device id), oldest first. */
    private final Map<String, List<JsonObject>> entries = new LinkedHashMap<>();
    /** Entries made so far in each contest, by contest id. */
    private final Map<Long, Integer> contestEntryCounts = new LinkedHashMap<>();
    /**
     * Requests answered with an HTTP error while they are here, by request type ("store_search",
     * "search" for the promos search, "enter_contest", "prior_contest_entries", "events").
     */
    public final Map<String, CommerceServer.Failure> outages = new ConcurrentHashMap<>();

    StoresRoutes(CommerceServer server) {
        this.server = server;
        route("store_search", this::storeSearch);
        route("enter_contest", this::enterContest);
        route("prior_contest_entries", this::priorContestEntries);
        route("events", this::events);
    }

    private void route(String type, CommerceServer.Route route) {
        server.route(type, call -> {
            failIfOut(type);
            return route.handle(call);
        });
    }

    private void failIfOut(String type) throws CommerceServer.Failure {
        CommerceServer.Failure failure = outages.get(type);
        if (failure != null) {
            throw failure;
        }
    }

    /** Forgets the contest entries, the outages, and sets the clock back to the system's. */
    public synchronized void reset() {
        entries.clear();
        contestEntryCounts.clear();
        outages.clear();
        clock = Clock.systemDefaultZone();
    }

    // ---- stores ----

    private JsonElement storeSearch(CommerceServer.Call call) {
        double[] point = point(call);
        if (point == null) {
            point = place(call.param("zipcode"));
        }
        JsonArray found = new JsonArray();
        if (point != null) {
            double maxMiles = miles(call.param("max_dist"), Double.MAX_VALUE);
            int maxResults = integer(call.param("max_results"), Integer.MAX_VALUE);
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject store : stores()) {
                double miles = distance(point, store);
                if (miles <= maxMiles) {
                    JsonObject copy = store.deepCopy();
                    copy.addProperty("dist", Math.round(miles * 10) / 10.0);
                    near.add(copy);
                }
            }
            near.sort(Comparator.comparingDouble(store -> store.get("dist").getAsDouble()));
            for (JsonObject store : near.subList(0, Math.min(maxResults, near.size()))) {
                found.add(store);
            }
        }
        JsonObject reply = CommerceServer.success();
        reply.add("stores", found);
        return reply;
    }

    /** The stores of the data. */
    public List<JsonObject> stores() {
        return objects(server.dataObject(STORES), "stores");
    }

    /** A store by id, or null. */
    public JsonObject store(long storeId) {
        for (JsonObject store : stores()) {
            if (store.has("store_id") && store.get("store_id").getAsLong() == storeId) {
                return store;
            }
        }
        return null;
    }

    /** Where a typed place is: a store's zip code, city or "city, state", or a known place; else null. */
    double[] place(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String wanted = text.trim();
        for (JsonObject place : objects(server.dataObject(STORES), "places")) {
            if (wanted.equalsIgnoreCase(string(place, "zipcode")) || wanted.equalsIgnoreCase(string(place, "name"))) {
                return new double[]{place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble()};
            }
        }
        for (JsonObject store : stores()) {
            String city = string(store, "store_city");
            if (wanted.equalsIgnoreCase(string(store, "store_zipcode")) || wanted.equalsIgnoreCase(city)
                    || wanted.replaceAll("\\s*,\\s*", ", ").equalsIgnoreCase(city + ", " + string(store, "store_state"))) {
                return new double[]{store.get("store_latitude").getAsDouble(), store.get("store_longitude").getAsDouble()};
            }
        }
        return null;
    }

    // ---- promos ----

    /** Whether a "search" is the promos search (it names store fields; the catalog's never does). */
    public boolean isPromoSearch(CommerceServer.Call call) {
        return call.body.has("store_fields");
    }

    /** The promos search's answer (see the class comment). */
    public JsonElement promoSearch(CommerceServer.Call call) throws CommerceServer.Failure {
        failIfOut("search");
        String query = call.param("query");
        double[] point = point(call);
        double maxMiles = miles(call.param("max_dist"), Double.MAX_VALUE);
        int maxInstances = integer(call.param("max_instances"), Integer.MAX_VALUE);
        int maxResults = integer(call.param("max_results"), Integer.MAX_VALUE);

        JsonArray found = new JsonArray();
        for (JsonObject promo : objects(server.dataObject(PROMOS), "promos")) {
            if (found.size() >= maxResults) {
                break;
            }
            if (!hasKeyword(promo, query)) {
                continue;
            }
            JsonObject copy = promo.deepCopy();
            List<JsonObject> instances = objects(promo, "pis");
            if (!instances.isEmpty()) {
                final double[] from = point;
                List<JsonObject> kept = new ArrayList<>();
                for (JsonObject instance : instances) {
                    JsonObject store = instance.has("store_id") ? store(instance.get("store_id").getAsLong()) : null;
                    if (from == null || (store != null && distance(from, store) <= maxMiles)) {
                        kept.add(instance);
                    }
                }
                if (kept.isEmpty()) {
                    continue;
                }
                if (from != null) {
                    kept.sort(Comparator.comparingDouble(instance ->
                            distance(from, store(instance.get("store_id").getAsLong()))));
                }
                JsonArray pis = new JsonArray();
                for (JsonObject instance : kept.subList(0, Math.min(maxInstances, kept.size()))) {
                    pis.add(instance);
                }
                copy.add("pis", pis);
            }
            copy.remove("keywords");
            found.add(copy);
        }
        JsonObject reply = CommerceServer.success();
        reply.add("products", found);
        return reply;
    }

    private static boolean hasKeyword(JsonObject promo, String query) {
        if (query == null || query.trim().isEmpty()) {
            return true;
        }
        for (String keyword : string(promo, "keywords").split("[\\s,]+")) {
            if (keyword.equalsIgnoreCase(query.trim())) {
                return true;
            }
        }
        return false;
    }

    // ---- contests ----

    /** A contest of the data by id, or null. */
    public JsonObject contest(long contestId) {
        for (JsonObject contest : objects(server.dataObject(PROMOS), "contests")) {
            if (contest.has("contest_id") && contest.get("contest_id").getAsLong() == contestId) {
                return contest;
            }
        }
        return null;
    }

    /** Who enters: the signed-in account's e-mail, else the device's id, else the session. */
    String caller(CommerceServer.Call call) {
        JsonObject account = server.account.signedIn(call);
        if (account != null && account.has("email")) {
            return "account:" + account.get("email").getAsString().toLowerCase(Locale.US);
        }
        JsonObject packet = call.body.has("info_packet") && call.body.get("info_packet").isJsonObject()
                ? call.body.getAsJsonObject("info_packet") : new JsonObject();
        String device = string(packet, "device_id");
        return !device.isEmpty() ? "device:" + device : "session:" + call.session.id;
    }

    /** The entries a caller made, oldest first. */
    public synchronized List<JsonObject> entries(String caller) {
        List<JsonObject> list = entries.get(caller);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
    }

    private synchronized JsonElement enterContest(CommerceServer.Call call) {
        long contestId;
        try {
            contestId = Long.parseLong(call.param("contest_id"));
        } catch (RuntimeException e) {
            return CommerceServer.error("contest_not_found", CONTEST_NOT_FOUND);
        }
        JsonObject contest = contest(contestId);
        if (contest == null) {
            return CommerceServer.error("contest_not_found", CONTEST_NOT_FOUND);
        }
        LocalDateTime now = LocalDateTime.now(clock);
        LocalDateTime start = date(string(contest, "start_date"));
        LocalDateTime stop = date(string(contest, "stop_date"));
        boolean active = !contest.has("active") || contest.get("active").getAsBoolean();
        if (!active || (start != null && now.isBefore(start)) || (stop != null && now.isAfter(stop))) {
            return CommerceServer.error("contest_closed", CONTEST_CLOSED);
        }

        String caller = caller(call);
        String limit = contest.has("entry_limit") ? string(contest, "entry_limit") : "once";
        for (JsonObject entry : entries(caller)) {
            if (entry.get("contest_id").getAsLong() != contestId) {
                continue;
            }
            if ("once".equalsIgnoreCase(limit)) {
                return CommerceServer.error("already_entered", ALREADY_ENTERED);
            }
            LocalDateTime created = date(string(entry, "date_created"));
            if ("daily".equalsIgnoreCase(limit) && created != null && created.toLocalDate().equals(LocalDate.from(now))) {
                return CommerceServer.error("already_entered_today", ALREADY_ENTERED_TODAY);
            }
        }

        List<JsonObject> outcomes = objects(contest, "outcomes");
        if (outcomes.isEmpty()) {
            return CommerceServer.error("contest_closed", CONTEST_CLOSED);
        }
        int count = contestEntryCounts.containsKey(contestId) ? contestEntryCounts.get(contestId) : 0;
        JsonObject outcome = outcomes.get(count % outcomes.size());
        contestEntryCounts.put(contestId, count + 1);

        JsonObject entry = new JsonObject();
        entry.addProperty("contest_id", contestId);
        entry.addProperty("outcome_id", string(outcome, "outcome_id"));
        entry.addProperty("date_created", DATE.format(now));
        entry.add("message", outcome.has("message") ? outcome.get("message").deepCopy() : new JsonObject());
        entry.add("start_date", contest.has("start_date") ? contest.get("start_date") : JsonNull.INSTANCE);
        entry.add("stop_date", contest.has("stop_date") ? contest.get("stop_date") : JsonNull.INSTANCE);
        JsonObject account = server.account.signedIn(call);
        entry.add("profile_id", account != null && account.has("profile_id") ? account.get("profile_id") : JsonNull.INSTANCE);
        JsonObject packet = call.body.has("info_packet") && call.body.get("info_packet").isJsonObject()
                ? call.body.getAsJsonObject("info_packet") : new JsonObject();
        entry.addProperty("device_id", string(packet, "device_id"));
        entries.computeIfAbsent(caller, key -> new ArrayList<JsonObject>()).add(entry);
        return entry.deepCopy();
    }

    private JsonElement priorContestEntries(CommerceServer.Call call) {
        List<JsonObject> mine = entries(caller(call));
        Collections.reverse(mine);
        JsonArray list = new JsonArray();
        for (JsonObject entry : mine) {
            list.add(entry.deepCopy());
        }
        JsonObject reply = CommerceServer.success();
        reply.add("entries", list);
        return reply;
    }

    // ---- events ----

    private JsonElement events(CommerceServer.Call call) {
        LocalDateTime minDate = date(call.param("min_date"));
        if (minDate == null) {
            minDate = LocalDateTime.now(clock);
        }
        String storeParam = call.param("store_id");
        Long storeId = storeParam != null ? (long) Double.parseDouble(storeParam) : null;
        double[] point = storeId == null ? point(call) : null;
        if (storeId == null && point == null) {
            point = infoPacketPoint(call);
        }
        double maxMiles = miles(call.param("max_dist"), DEFAULT_EVENT_MILES);

        JsonArray found = new JsonArray();
        for (JsonObject event : objects(server.dataObject(EVENTS), "events")) {
            List<JsonObject> kept = new ArrayList<>();
            for (JsonObject instance : objects(event, "instances")) {
                LocalDateTime stop = date(string(instance, "stop_time"));
                JsonObject store = instance.has("store_id") ? store(instance.get("store_id").getAsLong()) : null;
                if (stop == null || stop.isBefore(minDate)) {
                    continue;
                }
                if (storeId != null && (store == null || store.get("store_id").getAsLong() != storeId)) {
                    continue;
                }
                double miles = point != null && store != null ? distance(point, store) : 0;
                if (point != null && (store == null || miles > maxMiles)) {
                    continue;
                }
                JsonObject copy = instance.deepCopy();
                if (store != null && !copy.has("address")) {
                    copy.addProperty("address", String.format(Locale.US, "%s, %s, %s %s", string(store, "store_street_addr"),
                            string(store, "store_city"), string(store, "store_state"), string(store, "store_zipcode")));
                }
                copy.addProperty("distance", Math.round(miles * 100));
                kept.add(copy);
            }
            if (kept.isEmpty()) {
                continue;
            }
            kept.sort(Comparator.comparingLong(instance -> instance.get("distance").getAsLong()));
            JsonObject copy = event.deepCopy();
            JsonArray instances = new JsonArray();
            for (JsonObject instance : kept) {
                instances.add(instance);
            }
            copy.add("instances", instances);
            found.add(copy);
        }
        JsonObject reply = CommerceServer.success();
        reply.add("events", found);
        return reply;
    }

    // ---- helpers ----

    /** The "latitude"/"longitude" elements, or null when either is missing. */
    private static double[] point(CommerceServer.Call call) {
        String latitude = call.param("latitude");
        String longitude = call.param("longitude");
        if (latitude == null || longitude == null) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(latitude), Double.parseDouble(longitude)};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The info packet's location, or null when it is unknown (0/0). */
    private static double[] infoPacketPoint(CommerceServer.Call call) {
        if (!call.body.has("info_packet") || !call.body.get("info_packet").isJsonObject()) {
            return null;
        }
        JsonObject packet = call.body.getAsJsonObject("info_packet");
        if (!packet.has("latitude") || !packet.has("longitude")) {
            return null;
        }
        double latitude = packet.get("latitude").getAsDouble();
        double longitude = packet.get("longitude").getAsDouble();
        return latitude == 0 && longitude == 0 ? null : new double[]{latitude, longitude};
    }

    /** Miles from the point to the store (great-circle). */
    static double distance(double[] point, JsonObject store) {
        double lat1 = Math.toRadians(point[0]);
        double lat2 = Math.toRadians(store.get("store_latitude").getAsDouble());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(store.get("store_longitude").getAsDouble() - point[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** A search distance (miles times 100) in miles, or the default. */
    private static double miles(String searchDistance, double defaultMiles) {
        try {
            return searchDistance != null ? Double.parseDouble(searchDistance) / 100.0 : defaultMiles;
        } catch (NumberFormatException e) {
            return defaultMiles;
        }
    }

    private static int integer(String value, int defaultValue) {
        try {
            return value != null ? (int) Double.parseDouble(value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static LocalDateTime date(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return LocalDateTime.parse(text, DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static List<JsonObject> objects(JsonObject object, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (object != null && object.has(key) && object.get(key).isJsonArray()) {
            for (JsonElement element : object.getAsJsonArray(key)) {
                if (element.isJsonObject()) {
                    list.add(element.getAsJsonObject());
                }
            }
        }
        return list;
    }

    private static String string(JsonObject object, String key) {
        return object != null && object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : "";
    }
}
