package app.remoteconfig;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the remote config host (the config file's configFileUrl) and the sections' web
 * pages: serves the files under a folder over HTTP on 127.0.0.1, 404 for any other path.
 * Port 0 takes a free port.
 */
public final class ConfigServer {
    public final HttpServer server;
    /** How many requests have reached it. */
    public final AtomicInteger requests = new AtomicInteger();

    public ConfigServer(int port, Path folder) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(root) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : "Not found".getBytes();
            exchange.getResponseHeaders().set("Content-Type", !found ? "text/plain"
                    : file.toString().endsWith(".json") ? "application/json" : "text/html; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The base URL, such as http://127.0.0.1:8080/. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: port and folder, for example 8080 src/main/assets. */
    public static void main(String[] args) throws IOException {
        System.out.println(new ConfigServer(Integer.parseInt(args[0]), Path.of(args[1])).url());
    }
}
