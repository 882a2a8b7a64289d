/*
 * Stand-in for the server of the in-app messaging SDK (ai.meldavex), which can't be had: a small
 * HTTP server on 127.0.0.1 that answers the requests RequestManager makes. It keeps every request
 * it is sent, answers the configuration with its own address, registers QA devices, and serves the
 * campaigns and the files (campaign assets, images) it is given.
 */
package growserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GrowServer implements AutoCloseable {
    /** One request as it arrived. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;

        Received(HttpExchange exchange, String body) {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getQuery();
            headers = exchange.getRequestHeaders();
            this.body = body;
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null ? null : values.get(0);
        }
    }

    private final HttpServer server;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Set<String> qaDevices = ConcurrentHashMap.newKeySet();
    private volatile String campaigns = "[]";

    public GrowServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** host:port, the value for the SDK's grow.configurationDomain setting. */
    public String domain() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The JSON array that GET /api/campaigns returns. */
    public void setCampaigns(String jsonArray) {
        campaigns = jsonArray;
    }

    /** Serves content at path to GET, such as "/api/campaign/ID" for a campaign's zipped assets. */
    public void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    /** The requests received so far at path, oldest first. */
    public List<Received> received(String path) {
        List<Received> result = new ArrayList<>();
        for (Received request : received) {
            if (request.path.equals(path)) result.add(request);
        }
        return result;
    }

    /** Forgets the requests received so far. */
    public void clear() {
        received.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Received request = new Received(exchange, body);
            received.add(request);
            String apiKey = request.header("Authorization");
            if (apiKey == null || apiKey.isEmpty()) {
                reply(exchange, 401, "{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String deviceId = request.header("X-Device-Id");
            switch (request.method + " " + request.path) {
                case "POST /api/configuration":
                    String qa = qaDevices.contains(deviceId) ? ", \"isQaDevice\": true" : "";
                    reply(exchange, 200, ("{\"domain\": \"" + domain() + "\", \"appLaunchTimeOut\": 120" + qa + "}").getBytes(StandardCharsets.UTF_8));
                    return;
                case "GET /api/campaigns":
                    reply(exchange, 200, campaigns.getBytes(StandardCharsets.UTF_8));
                    return;
                case "POST /api/registerQaDevice":
                    qaDevices.add(deviceId);
                    reply(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
                    return;
                case "POST /api/events":
                case "POST /api/campaignEvents":
                case "POST /api/attributes":
                case "POST /api/deviceInfo":
                    reply(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
                    return;
                default:
                    byte[] file = files.get(request.path);
                    if (file != null && request.method.equals("GET")) {
                        reply(exchange, 200, file);
                    } else {
                        reply(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8));
                    }
            }
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] content) throws IOException {
        exchange.sendResponseHeaders(code, content.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(content);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
