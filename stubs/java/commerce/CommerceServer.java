package commerce;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the older store's commerce server, which can't be had: on 127.0.0.1 it answers the
 * commerce SDK's requests, which come to /mobile/{client}/{platform}/{release}/{request_type} as a
 * JSON POST (or a GET with query parameters). Each part of the store registers its request types
 * in its own routes class; what they serve comes from the data given to {@link #data} (the JSON
 * files of a folder, by file name, or what a test puts there), and what they keep lives in the
 * caller's session (a cookie) or in the server. Every request is kept in {@link #received}. The
 * SDK finds it through the system property welsavel.sdk.host, set to {@link #url()}.
 */
public class CommerceServer {
    /** The data the routes serve, by name (a data file's name without .json). */
    public final Map<String, JsonElement> data = new ConcurrentHashMap<>();
    /** Every request received, in order: its type, query and body. */
    public final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Failure> failures = new ConcurrentHashMap<>();
    private final Map<String, RawRoute> rawRoutes = new ConcurrentHashMap<>();
    private final Map<String, String> rawTypes = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    private HttpServer server;

    public final ShellRoutes shell = new ShellRoutes(this);
    public final HomeRoutes home = new HomeRoutes(this);
    public final CatalogRoutes catalog = new CatalogRoutes(this);
    public final CheckoutRoutes checkout = new CheckoutRoutes(this);
    public final AccountRoutes account = new AccountRoutes(this);
    public final StoresRoutes stores = new StoresRoutes(this);
    public final CommunityRoutes community = new CommunityRoutes(this);
    public final BeaconRoutes beacons = new BeaconRoutes(this);

    /** One request type's handler; what it returns is the answer's JSON body. */
    public interface Route {
        JsonElement handle(Call call) throws Exception;
    }

    /** A handler of a path outside /mobile/ that answers bytes (a certificate, an image). */
    public interface RawRoute {
        byte[] handle(Call call) throws Exception;
    }

    /** A refused request: the answer has this status and an error body. */
    public static class Failure extends Exception {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** What one caller keeps across requests (its cart, its signed-in account, ...). */
    public static class Session {
        public final String id;
        public final Map<String, Object> values = new ConcurrentHashMap<>();

        Session(String id) {
            this.id = id;
        }
    }

    /** One request as a route sees it. */
    public static class Call {
        public final String type;
        public final String method;
        public final Map<String, String> query;
        public final JsonObject body;
        public final Session session;

        Call(String type, String method, Map<String, String> query, JsonObject body, Session session) {
            this.type = type;
            this.method = method;
            this.query = query;
            this.body = body;
            this.session = session;
        }

        /** A parameter from the body, else from the query; null when neither has it. */
        public String param(String name) {
            if (body.has(name) && !body.get(name).isJsonNull()) {
                JsonElement value = body.get(name);
                return value.isJsonPrimitive() ? value.getAsString() : value.toString();
            }
            return query.get(name);
        }
    }

    /** A received request. */
    public static class Received {
        public final String type;
        public final Map<String, String> query;
        public final JsonObject body;

        Received(String type, Map<String, String> query, JsonObject body) {
            this.type = type;
            this.query = query;
            this.body = body;
        }
    }

    public CommerceServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/mobile/", this::answer);
        for (String path : rawRoutes.keySet()) {
            server.createContext(path, this::answerRaw);
        }
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String type, Route route) {
        routes.put(type, route);
    }

    /**
     * Answers the next request of that type with an HTTP error of that status and message, as a
     * failing server would (tests use it to see how the app shows a server error).
     */
    public void failNext(String type, int status, String message) {
        failures.put(type, new Failure(status, message));
    }

    /**
     * Answers requests under this path (e.g. "/certs/") with the route's bytes and content type; a
     * null answer is a 404. Registered before {@link #start}, as the routes classes do.
     */
    public void raw(String path, String contentType, RawRoute route) {
        rawRoutes.put(path, route);
        rawTypes.put(path, contentType);
    }

    /** Puts each JSON file of the folder into {@link #data} under its name. */
    public CommerceServer load(Path folder) throws IOException {
        try (DirectoryStream<Path> files = Files.newDirectoryStream(folder, "*.json")) {
            for (Path file : files) {
                String name = file.getFileName().toString().replaceAll("\\.json$", "");
                data.put(name, JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
            }
        }
        return this;
    }

    /** The requests of one type received so far. */
    public List<Received> received(String type) {
        List<Received> found = new ArrayList<>();
        synchronized (received) {
            for (Received request : received) {
                if (request.type.equals(type)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    public JsonObject dataObject(String name) {
        JsonElement value = data.get(name);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    public JsonArray dataArray(String name) {
        JsonElement value = data.get(name);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    /** The requests received and not answered yet. */
    public int inFlight() {
        return inFlight.get();
    }

    private void answer(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            answerCall(exchange);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answerCall(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement reply;
        try {
            String path = exchange.getRequestURI().getPath();
            String type = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            JsonObject body = new JsonObject();
            if (bytes.length > 0) {
                JsonElement parsed = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
                if (parsed.isJsonObject()) {
                    body = parsed.getAsJsonObject();
                }
            }
            Session session = session(exchange);
            received.add(new Received(type, query, body));
            Failure failure = failures.remove(type);
            if (failure != null) {
                throw failure;
            }
            Route route = routes.get(type);
            if (route == null) {
                throw new Failure(404, "Unknown request type: " + type);
            }
            reply = route.handle(new Call(type, exchange.getRequestMethod(), query, body, session));
        } catch (Failure failure) {
            status = failure.status;
            reply = error(String.valueOf(failure.status), failure.getMessage());
        } catch (Exception e) {
            status = 400;
            reply = error("400", String.valueOf(e.getMessage()));
        }
        byte[] out = (reply == null ? "{}" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private void answerRaw(HttpExchange exchange) throws IOException {
        String context = exchange.getHttpContext().getPath();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        received.add(new Received(path.substring(path.lastIndexOf('/') + 1), query, new JsonObject()));
        byte[] out;
        try {
            out = rawRoutes.get(context).handle(new Call(path, exchange.getRequestMethod(), query, new JsonObject(), session(exchange)));
        } catch (Exception e) {
            out = null;
        }
        if (out == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", rawTypes.get(context));
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /** An unsuccessful answer with one error, in the form the store's responses read. */
    public static JsonObject error(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("message", message);
        reply.add("errors", errors);
        return reply;
    }

    /** A successful answer. */
    public static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }

    private Session session(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("sid") && sessions.containsKey(pair[1])) {
                    return sessions.get(pair[1]);
                }
            }
        }
        Session session = new Session(UUID.randomUUID().toString());
        sessions.put(session.id, session);
        exchange.getResponseHeaders().add("Set-Cookie", "sid=" + session.id + "; Path=/");
        return session;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** Runs the stand-in: {@code CommerceServer [port] [data folder]} (default stubs/data/commerce). */
    public static void main(String[] args) throws Exception {
        CommerceServer server = new CommerceServer()
                .load(Paths.get(args.length > 1 ? args[1] : "stubs/data/commerce"))
                .start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }
}
