package com.welsavel.sdk;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welsavel.sdk.network.BaseCallback;
import com.welsavel.sdk.network.GpNetworkResponse;
import com.welsavel.sdk.network.GpRequest;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's config document: features that name {@link Settings} first hear their default
 * document (a raw resource), then the one the server answers to "app_config", as do the listeners
 * the app adds. Also keeps the visit id of this run.
 */
public class GpConfigService {
    public static final String REQUEST_TYPE = "app_config";

    /**
     * A feature's settings: whether it reads the config, the key of its part of the document, and
     * the raw resource holding its default document.
     */
    public static class Settings {
        private final boolean enabled;
        private final String key;
        private final int defaultConfigResource;

        public Settings(boolean enabled, String key, int defaultConfigResource) {
            this.enabled = enabled;
            this.key = key;
            this.defaultConfigResource = defaultConfigResource;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getKey() {
            return key;
        }

        public int getDefaultConfigResource() {
            return defaultConfigResource;
        }
    }

    public interface Listener {
        void onGpConfigUpdate(JsonObject configDocument);
    }

    private final WelsavelSdk sdk;
    /**
     * A fresh id for each service, and so for each WelsavelSdk.with call. It is not stored, so
     * every run gets a new one.
     */
    private final String visitId = UUID.randomUUID().toString();
    /**
     * Copy-on-write, so update can iterate while listeners are added or removed, even from a
     * listener's own callback.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * volatile, so that readers on other threads see the latest document update stored.
     */
    private volatile JsonObject configDocument;

    GpConfigService(WelsavelSdk sdk) {
        this.sdk = sdk;
    }

    public String getVisitID() {
        return visitId;
    }

    public JsonObject getConfigDocument() {
        return configDocument;
    }

    /**
     * Adds a listener; one added after the document came hears it at once.
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
        // A listener added while update is looping may hear the same document twice: here and in
        // update's loop.
        if (configDocument != null) {
            // Called on the caller's thread.
            listener.onGpConfigUpdate(configDocument);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Hands each feature with enabled settings the default document of its raw resource.
     */
    void applyDefaults(Context context) {
        for (SdkFeature<?> feature : sdk.getFeatures()) {
            Settings settings = feature.getDefaultSettings();
            // A resource id of 0 means the feature has no default document. Null or disabled
            // settings are skipped too.
            if (settings == null || !settings.isEnabled() || settings.getDefaultConfigResource() == 0) {
                continue;
            }
            try (InputStream in = context.getResources().openRawResource(settings.getDefaultConfigResource())) {
                // Only an object is handed on; an array or a bare value is dropped without a log.
                // A missing resource or a parse error skips only this feature.
                JsonElement defaults = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                if (defaults.isJsonObject()) {
                    feature.onGpConfigUpdate(defaults.getAsJsonObject());
                }
            } catch (Exception e) {
                WelsavelSdk.getLogger().w("GpConfigService", "No default config for " + settings.getKey(), e);
            }
        }
    }

    /**
     * Asks the server for the config document; features and listeners hear it on the main thread.
     */
    public void refresh() {
        new GpRequest<>(sdk, REQUEST_TYPE, new BaseCallback<JsonObject>() {
            @Override
            public JsonObject processAndSerializeResponse(GpNetworkResponse response) {
                // The base call fills jsonResp, so it must run before jsonResp is returned.
                super.processAndSerializeResponse(response);
                return jsonResp;
            }

            @Override
            public void onComplete(JsonObject document) {
                // A null document leaves the previous one, or the defaults, in effect.
                if (document != null) {
                    update(document);
                }
            }

            @Override
            public void onError(int code, String message, Exception e) {
                WelsavelSdk.getLogger().w("GpConfigService", "No config document: " + code + " " + message);
            }
        }).make();
    }

    void update(JsonObject document) {
        // Stored before anyone is told, so a listener added during the loops still receives this
        // document.
        configDocument = document;
        for (SdkFeature<?> feature : sdk.getFeatures()) {
            Settings settings = feature.getDefaultSettings();
            // Features get the whole server document, not just their key's part. Features without
            // enabled settings are skipped; listeners never are.
            if (settings != null && settings.isEnabled()) {
                feature.onGpConfigUpdate(document);
            }
        }
        // The app's listeners hear the document only after every feature has.
        for (Listener listener : listeners) {
            listener.onGpConfigUpdate(document);
        }
    }
}
