package com.sdk.android.internal.network;

import android.os.Build;

import com.dorbevex.android.internal.Configuration;
import com.sdk.android.internal.debug.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls to the SDK's server, at the address in the configuration. Each answer is a JSON object;
 * null means the server could not be reached or answered no JSON.
 */
public class DeviceApi {
    private static final Logger LOG = new Logger(DeviceApi.class);
    private final OkHttpClient client = new OkHttpClient();
    private final Configuration configuration;
    private final String deviceId;

    public DeviceApi(Configuration configuration, String deviceId) {
        this.configuration = configuration;
        this.deviceId = deviceId;
    }

    /** Registers this device for the debug token taken from the device id screen's link. */
    public JSONObject registerDevice(String token) {
        try {
            // put with a literal key and string values does not throw here, so the checked
            // JSONException is rethrown unchecked.
            return post("devices", new JSONObject().put("token", token).put("name", Build.MODEL));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts the body, with this device's id, to the path under the server address. */
    public JSONObject post(String path, JSONObject body) {
        try {
            // Changes the caller's object: deviceId is added to it, replacing any deviceId it
            // already held.
            body.put("deviceId", deviceId);
            // The path goes after one "/". A null server address makes an invalid URL, whose
            // exception lands in the catch below and yields null.
            Request request = new Request.Builder().url(configuration.getServerUrl() + "/" + path)
                    .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
            // execute blocks the calling thread until the answer comes. The try-with-resources
            // closes the response.
            try (Response response = client.newCall(request).execute()) {
                // The status code is not checked: an error answer with a JSON body is returned
                // like any other.
                return new JSONObject(response.body().string());
            }
        } catch (Exception e) {
            LOG.error("request to " + path + " failed", e);
            return null;
        }
    }
}
