package commerce;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The commerce server stand-in's routes for the catalog: categories, products, searches and shopping lists.
 * What it serves comes from the data "catalog" (stubs/data/commerce/catalog.json, or what a test puts
 * in {@link CommerceServer#data}):
 * <ul>
 * <li>"categories": the category tree (id, title, image, query, children);</li>
 * <li>"products": each with "grpid", "retailer_product_id", "title", "url", "long_description",
 * "price" (integer cents), "image_url", "images", "categories" (the category ids it is listed in),
 * "keywords", "product_instances", "supplemental_data" (brand, sale_price, is_sale, was_price,
 * selectors.swatches, product_description_bullets, colors), "children" (one per colour and size:
 * "grpid", "title", "price", "in_stock", "supplemental_data" with swatch_color, color, size, images)
 * and "reviews" (user, rating, title, text, recommended);</li>
 * <li>"sort": the sort orders offered (display_name, search_value); "filter_types": the filters
 * offered, among Color, Size and Brand.</li>
 * </ul>
 * Request types: "categories", "search" (a query word by word, or "category:&lt;id&gt;" for a
 * category and its descendants; the sort and filters of "filtering", keyword_filter, user_query,
 * range_filters; offset and items_per_page), "ri_product" (one product by its grpid, or by a
 * child's), "product_reviews", and the session's shopping list: "shopping_list_fetch",
 * "shopping_list_add_item", "shopping_list_remove_item" (each answers the whole list). Image paths
 * ("/images/...") are answered whole against the server's address, and the server serves them as
 * small solid PNGs (a colour the image's name suggests).
 */
public class CatalogRoutes {
    public static final String DATA = "catalog";
    public static final String SESSION_SHOPPING_LIST = "catalog.shopping_list";
    public static final String CATEGORY_QUERY_PREFIX = "category:";

    private static final Map<String, int[]> COLOURS = new LinkedHashMap<>();

    static {
        COLOURS.put("red", new int[]{0xD3, 0x2F, 0x2F});
        COLOURS.put("blue", new int[]{0x19, 0x76, 0xD2});
        COLOURS.put("navy", new int[]{0x1A, 0x23, 0x7E});
        COLOURS.put("black", new int[]{0x21, 0x21, 0x21});
        COLOURS.put("white", new int[]{0xF5, 0xF5, 0xF5});
        COLOURS.put("grey", new int[]{0x9E, 0x9E, 0x9E});
        COLOURS.put("brown", new int[]{0x6D, 0x4C, 0x41});
        COLOURS.put("tan", new int[]{0xD2, 0xB4, 0x8C});
        COLOURS.put("pink", new int[]{0xF0, 0x62, 0x92});
        COLOURS.put("green", new int[]{0x38, 0x8E, 0x3C});
    }

    private final CommerceServer server;

    CatalogRoutes(CommerceServer server) {
        this.server = server;
        route("categories", this::categories);
        route("search", this::search);
        route("ri_product", this::product);
        route("product_reviews", this::reviews);
        route("shopping_list_fetch", call -> shoppingList(call));
        route("shopping_list_add_item", this::addItem);
        route("shopping_list_remove_item", this::removeItem);
        server.raw("/images/products/", "image/png", call -> png(call.type));
        server.raw("/images/categories/", "image/png", call -> png(call.type));
    }

    /**
     * Answers the next request of that type with an HTTP error of that status and message, as a
     * failing server would (tests use it to see how the app shows a server error).
     */
    public void failNext(String type, int status, String message) {
        server.failNext(type, status, message);
    }

    private void route(String type, CommerceServer.Route route) {
        server.route(type, route);
    }

    // ---- data ----

    private JsonObject catalog() {
        return server.dataObject(DATA);
    }

    private List<JsonObject> products() {
        List<JsonObject> products = new ArrayList<>();
        JsonElement list = catalog().get("products");
        if (list != null && list.isJsonArray()) {
            for (JsonElement product : list.getAsJsonArray()) {
                if (product.isJsonObject()) {
                    products.add(product.getAsJsonObject());
                }
            }
        }
        return products;
    }

    /** The product with that grpid, or the parent of the child with it; null when none. */
    private JsonObject productOf(long grpid) {
        for (JsonObject product : products()) {
            if (longOf(product, "grpid") == grpid) {
                return product;
            }
            for (JsonObject child : objects(product.get("children"))) {
                if (longOf(child, "grpid") == grpid) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * The sellable item with that grpid as the cart would show it: the child (or a product without
     * children) with "parent_grpid", "parent_title", "image_url" (whole) and "price" (integer cents);
     * null when the catalog has none.
     */
    public JsonObject findItem(long grpid) {
        for (JsonObject product : products()) {
            for (JsonObject child : objects(product.get("children"))) {
                if (longOf(child, "grpid") == grpid) {
                    JsonObject item = child.deepCopy();
                    item.addProperty("parent_grpid", longOf(product, "grpid"));
                    item.addProperty("parent_title", stringOf(product, "title"));
                    JsonArray images = child.has("supplemental_data") ? arrayOf(child.getAsJsonObject("supplemental_data"), "images") : new JsonArray();
                    String image = images.size() > 0 ? images.get(0).getAsString() : stringOf(product, "image_url");
                    item.addProperty("image_url", whole(image));
                    return item;
                }
            }
            if (longOf(product, "grpid") == grpid) {
                JsonObject item = served(product);
                item.addProperty("parent_grpid", grpid);
                item.addProperty("parent_title", stringOf(product, "title"));
                return item;
            }
        }
        return null;
    }

    // ---- categories ----

    private JsonElement categories(CommerceServer.Call call) {
        JsonObject reply = CommerceServer.success();
        JsonElement categories = catalog().get("categories");
        reply.add("categories", categories != null && categories.isJsonArray() ? categories.deepCopy() : new JsonArray());
        return reply;
    }

    /** The category with that id and the ids of all its descendants; empty when there is none. */
    private Set<String> categoryAndDescendants(String id) {
        Set<String> ids = new LinkedHashSet<>();
        JsonObject category = findCategory(objects(catalog().get("categories")), id);
        if (category != null) {
            collectIds(category, ids);
        }
        return ids;
    }

    private static JsonObject findCategory(List<JsonObject> level, String id) {
        for (JsonObject category : level) {
            if (id.equalsIgnoreCase(stringOf(category, "id"))) {
                return category;
            }
            JsonObject found = findCategory(objects(category.get("children")), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collectIds(JsonObject category, Set<String> ids) {
        ids.add(stringOf(category, "id").toLowerCase(Locale.US));
        for (JsonObject child : objects(category.get("children"))) {
            collectIds(child, ids);
        }
    }

    // ---- search ----

    private JsonElement search(CommerceServer.Call call) throws Exception {
        // The promos search shares the request type; its requests name store fields.
        if (server.stores.isPromoSearch(call)) {
            return server.stores.promoSearch(call);
        }
        String query = call.param("query");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject product : products()) {
            if (matchesQuery(product, query)
                    && matchesWords(product, call.param("user_query"))
                    && matchesKeywords(product, call.param("keyword_filter"))
                    && matchesRange(product, call.param("range_filters"))) {
                found.add(product);
            }
        }

        JsonObject filtering = parseObject(call.param("filtering"));
        // The filters offered are those of what the query finds, before the chosen ones narrow it.
        JsonArray offeredFilters = offeredFilters(found);
        List<JsonObject> narrowed = new ArrayList<>();
        List<JsonObject> chosenFilters = objects(filtering.get("filters"));
        for (JsonObject product : found) {
            if (matchesFilters(product, chosenFilters)) {
                narrowed.add(product);
            }
        }
        JsonArray sortValues = arrayOf(filtering, "sort");
        if (sortValues.size() > 0 && sortValues.get(0).isJsonPrimitive()) {
            sort(narrowed, sortValues.get(0).getAsString());
        }

        int offset = Math.max(0, intParam(call, "offset", 0));
        int perPage = intParam(call, "items_per_page", 100);
        int maxResults = intParam(call, "max_results", Integer.MAX_VALUE);
        if (perPage <= 0) {
            perPage = 100;
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < narrowed.size() && i < offset + perPage && i < maxResults; i++) {
            page.add(served(narrowed.get(i)));
        }

        JsonObject reply = CommerceServer.success();
        reply.add("products", page);
        reply.add("stores", new JsonArray());
        reply.addProperty("apply_distance_sort", false);
        reply.addProperty("total", narrowed.size());
        reply.addProperty("offset", offset);
        reply.addProperty("items_per_page", perPage);
        JsonObject offered = new JsonObject();
        JsonElement sortOrders = catalog().get("sort");
        offered.add("sort", sortOrders != null && sortOrders.isJsonArray() ? sortOrders.deepCopy() : new JsonArray());
        offered.add("filters", offeredFilters);
        reply.add("filtering", offered);
        return reply;
    }

    private boolean matchesQuery(JsonObject product, String query) {
        if (query == null || query.trim().isEmpty()) {
            return true;
        }
        String trimmed = query.trim();
        if (trimmed.toLowerCase(Locale.US).startsWith(CATEGORY_QUERY_PREFIX)) {
            Set<String> ids = categoryAndDescendants(trimmed.substring(CATEGORY_QUERY_PREFIX.length()).trim());
            for (JsonElement category : arrayOf(product, "categories")) {
                if (ids.contains(category.getAsString().toLowerCase(Locale.US))) {
                    return true;
                }
            }
            return false;
        }
        return matchesWords(product, trimmed);
    }

    /** Every word of the text is found in the product's title, description, brand or keywords. */
    private static boolean matchesWords(JsonObject product, String text) {
        if (text == null || text.trim().isEmpty()) {
            return true;
        }
        String haystack = searchableText(product);
        for (String word : text.toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+")) {
            if (word.isEmpty()) {
                continue;
            }
            String singular = word.length() > 3 && word.endsWith("s") ? word.substring(0, word.length() - 1) : word;
            if (!haystack.contains(word) && !haystack.contains(singular)) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesKeywords(JsonObject product, String keywordFilter) {
        JsonArray keywords = parseArray(keywordFilter);
        for (JsonElement keyword : keywords) {
            if (keyword.isJsonPrimitive() && !matchesWords(product, keyword.getAsString())) {
                return false;
            }
        }
        return true;
    }

    /** range_filters: {"price": [min, max]}, in the price's unit (integer cents). */
    private static boolean matchesRange(JsonObject product, String rangeFilters) {
        JsonObject ranges = parseObject(rangeFilters);
        JsonArray price = arrayOf(ranges, "price");
        if (price.size() == 2) {
            long value = longOf(product, "price");
            return value >= price.get(0).getAsLong() && value <= price.get(1).getAsLong();
        }
        return true;
    }

    private static String searchableText(JsonObject product) {
        StringBuilder text = new StringBuilder();
        text.append(stringOf(product, "title")).append(' ');
        text.append(stringOf(product, "long_description")).append(' ');
        JsonObject supplemental = product.has("supplemental_data") && product.get("supplemental_data").isJsonObject()
                ? product.getAsJsonObject("supplemental_data") : new JsonObject();
        text.append(stringOf(supplemental, "brand")).append(' ');
        for (JsonElement keyword : arrayOf(product, "keywords")) {
            text.append(keyword.getAsString()).append(' ');
        }
        return text.toString().toLowerCase(Locale.US).replace("'", "");
    }

    /** The values a product has for a filter type: its children's colours or sizes, or its brand. */
    private static Set<String> valuesOf(JsonObject product, String type) {
        Set<String> values = new LinkedHashSet<>();
        String key = type.toLowerCase(Locale.US);
        if (key.equals("brand")) {
            JsonObject supplemental = product.has("supplemental_data") && product.get("supplemental_data").isJsonObject()
                    ? product.getAsJsonObject("supplemental_data") : new JsonObject();
            String brand = stringOf(supplemental, "brand");
            if (!brand.isEmpty()) {
                values.add(brand);
            }
            return values;
        }
        for (JsonObject child : objects(product.get("children"))) {
            JsonObject supplemental = child.has("supplemental_data") && child.get("supplemental_data").isJsonObject()
                    ? child.getAsJsonObject("supplemental_data") : new JsonObject();
            String value = stringOf(supplemental, key);
            if (!value.isEmpty() && intOf(child, "in_stock", 1) != 0) {
                values.add(value);
            }
        }
        return values;
    }

    private JsonArray offeredFilters(List<JsonObject> products) {
        JsonArray filters = new JsonArray();
        JsonArray types = arrayOf(catalog(), "filter_types");
        if (types.size() == 0) {
            types.add("Color");
            types.add("Size");
            types.add("Brand");
        }
        for (JsonElement typeElement : types) {
            String type = typeElement.getAsString();
            Set<String> values = new LinkedHashSet<>();
            for (JsonObject product : products) {
                values.addAll(valuesOf(product, type));
            }
            if (values.isEmpty()) {
                continue;
            }
            List<String> ordered = new ArrayList<>(values);
            Collections.sort(ordered, CatalogRoutes::compareValues);
            JsonObject filter = new JsonObject();
            filter.addProperty("type", type);
            JsonArray valueArray = new JsonArray();
            for (String value : ordered) {
                valueArray.add(value);
            }
            filter.add("values", valueArray);
            filters.add(filter);
        }
        return filters;
    }

    /** Sizes in number order, other values alphabetically. */
    private static int compareValues(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    /** A product matches when, for every chosen filter, it has one of the filter's values. */
    private static boolean matchesFilters(JsonObject product, List<JsonObject> filters) {
        for (JsonObject filter : filters) {
            String type = stringOf(filter, "type");
            JsonArray chosen = arrayOf(filter, "values");
            if (type.isEmpty() || chosen.size() == 0) {
                continue;
            }
            Set<String> has = new LinkedHashSet<>();
            for (String value : valuesOf(product, type)) {
                has.add(value.toLowerCase(Locale.US));
            }
            boolean any = false;
            for (JsonElement value : chosen) {
                if (value.isJsonPrimitive() && has.contains(value.getAsString().toLowerCase(Locale.US))) {
                    any = true;
                    break;
                }
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    private static void sort(List<JsonObject> products, String order) {
        Comparator<JsonObject> comparator;
        switch (order) {
            case "price_asc":
                comparator = Comparator.comparingLong(p -> longOf(p, "price"));
                break;
            case "price_desc":
                comparator = Comparator.<JsonObject>comparingLong(p -> longOf(p, "price")).reversed();
                break;
            case "title_asc":
                comparator = Comparator.comparing(p -> stringOf(p, "title").toLowerCase(Locale.US));
                break;
            case "title_desc":
                comparator = Comparator.<JsonObject, String>comparing(p -> stringOf(p, "title").toLowerCase(Locale.US)).reversed();
                break;
            case "rating_desc":
                comparator = Comparator.<JsonObject>comparingDouble(CatalogRoutes::averageRating).reversed();
                break;
            default:
                return;
        }
        // A stable sort: equal products keep the catalog's order.
        products.sort(comparator);
    }

    private static double averageRating(JsonObject product) {
        List<JsonObject> reviews = objects(product.get("reviews"));
        if (reviews.isEmpty()) {
            return 0d;
        }
        double sum = 0;
        for (JsonObject review : reviews) {
            sum += intOf(review, "rating", 0);
        }
        return sum / reviews.size();
    }

    // ---- one product, its reviews ----

    private JsonElement product(CommerceServer.Call call) throws Exception {
        long grpid = grpidParam(call);
        JsonObject product = productOf(grpid);
        if (product == null) {
            throw new CommerceServer.Failure(404, "No product with grpid " + grpid + ".");
        }
        JsonObject reply = served(product);
        reply.addProperty("success", true);
        return reply;
    }

    private JsonElement reviews(CommerceServer.Call call) throws Exception {
        long grpid = grpidParam(call);
        JsonObject product = productOf(grpid);
        if (product == null) {
            throw new CommerceServer.Failure(404, "No product with grpid " + grpid + ".");
        }
        List<JsonObject> reviews = objects(product.get("reviews"));
        JsonObject reply = CommerceServer.success();
        JsonArray list = new JsonArray();
        int recommended = 0;
        for (JsonObject review : reviews) {
            list.add(review.deepCopy());
            if (review.has("recommended") && review.get("recommended").getAsBoolean()) {
                recommended++;
            }
        }
        reply.add("reviews", list);
        reply.addProperty("num_reviews", reviews.size());
        if (!reviews.isEmpty()) {
            reply.addProperty("avg_rating", Math.round(averageRating(product) * 100d) / 100d);
        }
        reply.addProperty("num_recommended", recommended);
        return reply;
    }

    // ---- the session's shopping list ----

    @SuppressWarnings("unchecked")
    private List<long[]> entries(CommerceServer.Call call) {
        Object kept = call.session.values.get(SESSION_SHOPPING_LIST);
        if (!(kept instanceof List)) {
            kept = Collections.synchronizedList(new ArrayList<long[]>());
            call.session.values.put(SESSION_SHOPPING_LIST, kept);
        }
        return (List<long[]>) kept;
    }

    private JsonElement shoppingList(CommerceServer.Call call) {
        JsonObject reply = CommerceServer.success();
        reply.addProperty("list_id", "wishlist-" + call.session.id);
        reply.addProperty("name", "Wish List");
        JsonArray items = new JsonArray();
        synchronized (entries(call)) {
            for (long[] entry : entries(call)) {
                JsonObject product = productOf(entry[0]);
                JsonObject item = new JsonObject();
                item.addProperty("id", String.valueOf(entry[0]));
                item.addProperty("quantity", entry[1]);
                if (product != null) {
                    JsonObject sold = findItem(entry[0]);
                    item.addProperty("title", sold != null && longOf(product, "grpid") != entry[0]
                            ? stringOf(sold, "title") : stringOf(product, "title"));
                    item.addProperty("image_url", whole(stringOf(product, "image_url")));
                    item.addProperty("price", longOf(product, "price"));
                }
                items.add(item);
            }
        }
        reply.add("items", items);
        return reply;
    }

    private JsonElement addItem(CommerceServer.Call call) throws Exception {
        long grpid = grpidParam(call);
        if (productOf(grpid) == null) {
            throw new CommerceServer.Failure(404, "No product with grpid " + grpid + ".");
        }
        int quantity = Math.max(1, intParam(call, "quantity", 1));
        List<long[]> entries = entries(call);
        synchronized (entries) {
            boolean updated = false;
            for (long[] entry : entries) {
                if (entry[0] == grpid) {
                    entry[1] = quantity;
                    updated = true;
                }
            }
            if (!updated) {
                entries.add(new long[]{grpid, quantity});
            }
        }
        return shoppingList(call);
    }

    private JsonElement removeItem(CommerceServer.Call call) throws Exception {
        long grpid = grpidParam(call);
        List<long[]> entries = entries(call);
        boolean removed;
        synchronized (entries) {
            removed = entries.removeIf(entry -> entry[0] == grpid);
        }
        if (!removed) {
            throw new CommerceServer.Failure(404, "The list holds no product with grpid " + grpid + ".");
        }
        return shoppingList(call);
    }

    // ---- answers ----

    /** The product as answered: without its reviews and listing data, its paths made whole. */
    private JsonObject served(JsonObject product) {
        JsonObject copy = product.deepCopy();
        copy.remove("reviews");
        copy.remove("categories");
        copy.remove("keywords");
        return (JsonObject) wholeLinks(copy);
    }

    /** Every string that is a server path ("/...") made whole against the server's address. */
    private JsonElement wholeLinks(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                entry.setValue(wholeLinks(entry.getValue()));
            }
            return object;
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, wholeLinks(array.get(i)));
            }
            return array;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String value = element.getAsString();
            if (value.startsWith("/")) {
                return new JsonPrimitive(whole(value));
            }
        }
        return element;
    }

    private String whole(String path) {
        return path != null && path.startsWith("/") ? server.url() + path : path;
    }

    // ---- images ----

    /** A small solid PNG; its colour is the first colour word of the image's name, else one of its hash. */
    static byte[] png(String path) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.US);
        if (!name.endsWith(".png")) {
            return null;
        }
        int[] rgb = null;
        for (Map.Entry<String, int[]> colour : COLOURS.entrySet()) {
            if (name.contains(colour.getKey())) {
                rgb = colour.getValue();
                break;
            }
        }
        if (rgb == null) {
            int hash = name.hashCode();
            rgb = new int[]{64 + (hash & 0x7F), 64 + ((hash >> 8) & 0x7F), 64 + ((hash >> 16) & 0x7F)};
        }
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            int row = y * (1 + size * 3);
            raw[row] = 0;
            for (int x = 0; x < size; x++) {
                raw[row + 1 + x * 3] = (byte) rgb[0];
                raw[row + 2 + x * 3] = (byte) rgb[1];
                raw[row + 3 + x * 3] = (byte) rgb[2];
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteBuffer header = ByteBuffer.allocate(13);
        header.putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", header.array());
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- helpers ----

    private static long grpidParam(CommerceServer.Call call) throws CommerceServer.Failure {
        String value = call.param("grpid");
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            throw new CommerceServer.Failure(400, "A numeric grpid is required.");
        }
    }

    private static int intParam(CommerceServer.Call call, String name, int fallback) {
        String value = call.param(name);
        try {
            return value != null ? (int) Double.parseDouble(value.trim()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonObject parseObject(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement parsed = JsonParser.parseString(json);
            // A body element sent as JSON text arrives as a string holding the object.
            if (parsed.isJsonPrimitive() && parsed.getAsJsonPrimitive().isString()) {
                parsed = JsonParser.parseString(parsed.getAsString());
            }
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static JsonArray parseArray(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JsonArray();
        }
        try {
            JsonElement parsed = JsonParser.parseString(json);
            return parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static List<JsonObject> objects(JsonElement list) {
        List<JsonObject> objects = new ArrayList<>();
        if (list != null && list.isJsonArray()) {
            for (JsonElement element : list.getAsJsonArray()) {
                if (element.isJsonObject()) {
                    objects.add(element.getAsJsonObject());
                }
            }
        }
        return objects;
    }

    private static JsonArray arrayOf(JsonObject object, String key) {
        JsonElement value = object != null ? object.get(key) : null;
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    private static String stringOf(JsonObject object, String key) {
        JsonElement value = object != null ? object.get(key) : null;
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    private static long longOf(JsonObject object, String key) {
        JsonElement value = object != null ? object.get(key) : null;
        try {
            return value != null && value.isJsonPrimitive() ? value.getAsLong() : 0L;
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    private static int intOf(JsonObject object, String key, int fallback) {
        JsonElement value = object != null ? object.get(key) : null;
        try {
            return value != null && value.isJsonPrimitive() ? value.getAsInt() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
