package com.dorbevex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the campaign SDK's server (com.dorbevex), which can't be had: on 127.0.0.1 it
 * receives the events the SDK uploads (POST /events) and registers devices for the debug token of
 * the device id screen (POST /devices; one device a token). The SDK finds it through the system
 * property dorbevex.server.url, set to url().
 */
public class SdkServer {
    /** Every event received, each with the id of the device that sent it. */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    /** The registrations, by token. */
    public final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    private HttpServer server;

    public SdkServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/events", exchange -> answer(exchange, this::receiveEvents));
        server.createContext("/devices", exchange -> answer(exchange, this::register));
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject receiveEvents(JSONObject body) throws JSONException {
        JSONArray received = body.getJSONArray("events");
        for (int i = 0; i < received.length(); i++) {
            events.add(received.getJSONObject(i).put("deviceId", body.getString("deviceId")));
        }
        return new JSONObject().put("success", true).put("received", received.length());
    }

    private synchronized JSONObject register(JSONObject body) throws JSONException {
        String token = body.optString("token");
        String deviceId = body.getString("deviceId");
        if (token.isEmpty()) {
            return new JSONObject().put("success", false).put("errorId", 1).put("error_message", "no token");
        }
        JSONObject known = devices.get(token);
        if (known != null && !known.getString("id").equals(deviceId)) {
            return new JSONObject().put("success", false).put("errorId", 3).put("error_message", "This link has already registered another device.");
        }
        JSONObject device = new JSONObject().put("id", deviceId).put("name", body.optString("name", deviceId));
        devices.put(token, device);
        return new JSONObject().put("success", true).put("result", new JSONObject().put("device", device));
    }

    private interface Handler {
        JSONObject handle(JSONObject body) throws JSONException;
    }

    /** Answers the request's JSON body with the handler's JSON; a body it can't take gets 400. */
    private static void answer(HttpExchange exchange, Handler handler) throws IOException {
        int status = 200;
        JSONObject reply;
        try {
            reply = handler.handle(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            status = 400;
            reply = new JSONObject();
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the stand-in alone: java ... com.dorbevex.stub.SdkServer [port]. */
    public static void main(String[] args) throws IOException {
        SdkServer server = new SdkServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("dorbevex.server.url=" + server.url());
    }
}
