package com.welsavel.sdk.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.welsavel.sdk.GpEnvironment;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.utility.SdkEncrypter;

import java.util.Map;

/**
 * The SDK's settings: the credential data of the client, device, app and location, the encrypter
 * for sensitive fields, and the URLs and bodies of requests. The commerce server's host name is
 * the environment's, or the system property {@value #HOST_PROPERTY} when it is set, read each time
 * a URL is built.
 */
public class ConfigManager {
    public static final String HOST_PROPERTY = "welsavel.sdk.host";

    /**
     * Written last in the constructor, after every setting is made; volatile makes that write
     * visible to other threads.
     */
    private static volatile ConfigManager instance;

    private final CredentialData credentialData;
    /**
     * Null until setSdkEncrypter is called. Until then, payment cards keep their number and
     * security code as given.
     */
    private SdkEncrypter sdkEncrypter;

    public ConfigManager(WelsavelSdk sdk, Context context, GpEnvironment environment) {
        credentialData = new CredentialData(sdk);
        credentialData.setClientId(environment.getClientId());
        credentialData.setClientKey(environment.getClientKey());
        credentialData.setClientName(environment.getClientName());
        credentialData.setHostName(environment.getHostName());
        // The device id is stored as the platform returns it, which may be null.
        credentialData.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        credentialData.setSdkVersionName(WelsavelSdk.VERSION_NAME);
        credentialData.setImageUrlPrefix(CredentialData.getMd5ImageBaseUrl());
        // If package info cannot be read, this is only logged: the app's version name and code
        // stay unset and construction goes on.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            credentialData.setVersionName(info.versionName);
            credentialData.setVersionCode(info.versionCode);
        } catch (Exception e) {
            WelsavelSdk.getLogger().w("ConfigManager", "No package info", e);
        }
        // Each new manager replaces the one getInstance gives.
        instance = this;
    }

    /**
     * The config manager of the SDK started last.
     */
    public static ConfigManager getInstance() {
        return instance;
    }

    public double getLatitude() {
        return credentialData.getLatitude();
    }

    public double getLongitude() {
        return credentialData.getLongitude();
    }

    public void setLocation(Location location) {
        credentialData.setLocation(location);
    }

    /**
     * The packet is refreshed before its fields are handed out.
     */
    public Map<String, Object> getInfoPacketMap() {
        credentialData.updateInfoPacket();
        return credentialData.getInfoPacketFields();
    }

    public SdkEncrypter getSdkEncrypter() {
        return sdkEncrypter;
    }

    public void setSdkEncrypter(SdkEncrypter sdkEncrypter) {
        this.sdkEncrypter = sdkEncrypter;
    }

    public String getImageUrlPrefix() {
        return credentialData.getImageUrlPrefix();
    }

    /**
     * The REST URL of a request type on the commerce server.
     */
    public String getSdkRestUrl(String requestType) {
        // Read on every call, so a change takes effect on the next URL. The host it sets stays in
        // the credential data even after the property is cleared.
        String host = System.getProperty(HOST_PROPERTY);
        if (host != null && !host.equals(credentialData.getHostName())) {
            credentialData.setHostName(host);
        }
        return credentialData.getForceHttpsForAllRequests()
                ? credentialData.getSecureSdkRestUrl(requestType)
                : credentialData.getSdkRestUrl(requestType);
    }

    /**
     * A request's body: its elements, its type, and the info packet under "info_packet".
     */
    public JsonObject buildRequestBody(String requestType, JsonObject elements) {
        // Copied so the caller's object is left unchanged; elements must not be null.
        JsonObject body = elements.deepCopy();
        body.addProperty("request_type", requestType);
        JsonObject infoPacket = new JsonObject();
        // Refreshed first so the packet carries current values.
        credentialData.updateInfoPacket();
        credentialData.addInfoPacketFields(infoPacket);
        // The visit id goes out as text; a missing entry becomes the text "null".
        infoPacket.addProperty("visit_id", String.valueOf(credentialData.getInfoPacketFields().get("visit_id")));
        body.add("info_packet", infoPacket);
        return body;
    }
}
