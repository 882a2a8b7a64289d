package app.core;

import android.util.Log;

import java.io.Closeable;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import app.http.HttpResult;
import app.requests.PostRequest;
import app.requests.Request;
import app.transport.ConnectionFactory;
import app.transport.HttpResponseStream;

import common.EventThreadFactory;

/**
 * Kind 11: the telemetry transport's sender, one thread that sends requests in the order they
 * were submitted. Built from a JSON object: one entry of the remote properties.
 */
public final class EventConfig {
    public final AtomicInteger pendingCount;
    public final ScheduledExecutorService pool;
    public final JSONObject json;

    public EventConfig(int kind) {
        this.pendingCount = new AtomicInteger();
        this.pool = kind == 11 ? Executors.newSingleThreadScheduledExecutor(new EventThreadFactory()) : null;
        this.json = null;
    }

    public EventConfig(JSONObject json) {
        this.pendingCount = null;
        this.pool = null;
        this.json = json;
    }

    public boolean isEnabled() {
        return json.optBoolean("enabled", true);
    }

    /** Sends one request and tells its listener of the response; a rejected one is logged. */
    public static void dispatch(EventConfig config, Request request) {
        HttpURLConnection connection = null;
        try {
            connection = new ConnectionFactory().openConnection(request.url);
            ConnectionFactory.applyHeaders(connection, request.headers);
            if (request instanceof PostRequest) {
                connection.setDoOutput(true);
                OutputStream output = connection.getOutputStream();
                HttpResponseStream upload = new HttpResponseStream(connection, null, output, 0);
                try {
                    output.write(((PostRequest) request).body.getBytes(StandardCharsets.UTF_8));
                } finally {
                    upload.close();
                }
            }
            request.listener.onEvent(request, new HttpResult(connection));
        } catch (Exception e) {
            Log.w("EventConfig", "request failed: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            config.pendingCount.decrementAndGet();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }
}
