package app.core;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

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

import app.config.ConfigStyle;
import app.remoteconfig.ImageIconBlockKt;
import app.ui.ObjectFormat;

import com.welsavel.shoecarnival.R;

import common.EventThreadFactory;

import image.ImageSource;

import util.ViewUtils;

/**
 * Kind 11: the telemetry transport's sender, one thread that sends requests in the order they
 * were submitted. Built from a JSON object: one entry of the remote properties.
 */
public final class EventConfig implements ObjectFormat {
    public final AtomicInteger pendingCount;
    public final ScheduledExecutorService pool;
    public final JSONObject json;
    // A navigation bar's title shown as an image (ConfigNavigationBarImage).
    public AppCompatActivity context;
    public ImageSource image;
    public ConfigStyle style;
    public ImageView titleView;

    public EventConfig(int kind) {
        this.pendingCount = new AtomicInteger();
        // Only kind 11 gets a sender; with a single thread, requests go out in the order they were
        // submitted. Other kinds leave pool null.
        this.pool = kind == 11 ? Executors.newSingleThreadScheduledExecutor(new EventThreadFactory()) : null;
        this.json = null;
    }

    public EventConfig(JSONObject json) {
        // A JSON entry has no sender: pendingCount stays null, so it must not be passed to
        // dispatch.
        this.pendingCount = null;
        this.pool = null;
        this.json = json;
    }

    public EventConfig(AppCompatActivity context, ImageSource image, ConfigStyle style) {
        // json stays null, so isEnabled must not be called on a title-image instance.
        this((JSONObject) null);
        this.context = context;
        this.image = image;
        this.style = style;
    }

    /** The title image, sized by the style's title image width and height; it loads after. */
    @Override
    public View createView(ViewGroup viewGroup) {
        // The view is built once; every later call returns the same ImageView.
        if (titleView == null) {
            ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.navbar_title_image, viewGroup, false);
            // The width and height from the style are given in dp and converted to pixels for this
            // context.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewUtils.dpToPx(style.navBarTitleImageWidth, context), ViewUtils.dpToPx(style.navBarTitleImageHeight, context)));
            titleView = imageView;
            // Loading starts only when the view is first made.
            ImageIconBlockKt.showTitleImage(imageView, this);
        }
        return titleView;
    }

    @Override
    public void unbind() {
    }

    public boolean isEnabled() {
        // An entry without an "enabled" field counts as enabled.
        return json.optBoolean("enabled", true);
    }

    /** Sends one request and tells its listener of the response; a rejected one is logged. */
    public static void dispatch(EventConfig config, Request request) {
        HttpURLConnection connection = null;
        try {
            connection = new ConnectionFactory().openConnection(request.url);
            ConnectionFactory.applyHeaders(connection, request.headers);
            if (request instanceof PostRequest) {
                // setDoOutput must come before getOutputStream, or the connection will not give an
                // output stream.
                connection.setDoOutput(true);
                OutputStream output = connection.getOutputStream();
                HttpResponseStream upload = new HttpResponseStream(connection, null, output, 0);
                try {
                    output.write(((PostRequest) request).body.getBytes(StandardCharsets.UTF_8));
                } finally {
                    // The body stream is closed even when write throws.
                    upload.close();
                }
            }
            // The listener runs on the calling thread, before the connection is disconnected.
            request.listener.onEvent(request, new HttpResult(connection));
        } catch (Exception e) {
            // Any failure, including one thrown by the listener, is only logged; after an earlier
            // failure, the listener is never told.
            Log.w("EventConfig", "request failed: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Runs on every path, so pendingCount counts the requests that have not yet finished.
            config.pendingCount.decrementAndGet();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            // A null closeable is skipped, and a failing close is swallowed.
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }
}
