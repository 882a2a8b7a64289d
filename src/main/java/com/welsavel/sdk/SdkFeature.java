package com.welsavel.sdk;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * One feature of the SDK, started by {@link WelsavelSdk#with}: it is given the SDK and the
 * application context ({@link #onContextSet}), then {@link #onPreExecute} runs on the calling
 * thread and, when it returns true, {@link #doInBackground} on the SDK's executor, whose result
 * reaches {@link #onPostExecute} on the main thread. A feature that names settings hears the SDK's
 * config document in {@link #onGpConfigUpdate}.
 */
public abstract class SdkFeature<Result> {
    private WelsavelSdk sdk;
    private Context context;

    /**
     * Package-private, so only WelsavelSdk sets these. getSdk and getContext return null until
     * then.
     */
    void attach(WelsavelSdk sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
        // Runs after both fields are set, so getSdk and getContext already work inside
        // onContextSet.
        onContextSet();
    }

    public WelsavelSdk getSdk() {
        return sdk;
    }

    public Context getContext() {
        return context;
    }

    protected void onContextSet() {
    }

    /**
     * Returning false skips both doInBackground and onPostExecute.
     */
    protected boolean onPreExecute() {
        return true;
    }

    protected abstract Result doInBackground();

    protected void onPostExecute(Result result) {
    }

    public abstract String getIdentifier();

    public abstract String getVersion();

    /**
     * The feature's part of the config document and its default; null when it reads none.
     */
    public GpConfigService.Settings getDefaultSettings() {
        // Null means the feature gets neither its default document nor the server's.
        return null;
    }

    public void onGpConfigUpdate(JsonObject configDocument) {
    }
}
