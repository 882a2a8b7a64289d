/*
 * Holds the client credentials, host, location and version values that several SDK parts share,
 * and turns them into request data in two forms: the infoPacketFields map, which each
 * package-private setter updates together with its field, and a JSON object that
 * addInfoPacketFields fills from the fields on demand. It also derives http or https URLs from
 * hostName, so setHostName must run before any URL getter. If building a URL fails, the build
 * methods return null and the string getters return an empty string.
 */
package com.welsavel.sdk.config;

import android.location.Location;
import android.net.Uri;
import android.os.Build;

import com.google.gson.JsonObject;
import com.welsavel.sdk.GpEnvironment;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.utility.SdkUtils;

import java.util.HashMap;
import java.util.Map;

public class CredentialData {
    private static final String TAG = CredentialData.class.getSimpleName();
    public static final double DEFAULT_LATITUDE = 0.0d;
    public static final double DEFAULT_LONGITUDE = 0.0d;
    public static final String INFOPACKET_LATITUDE_KEY = "latitude";
    public static final String INFOPACKET_LONGITUDE_KEY = "longitude";
    public static final String INFOPACKET_PLATFORM_ID_KEY = "platform_id";
    public static final String INFOPACKET_RELEASE_ID_KEY = "release_id";
    public static final String ONLINE_ZIP_CODE = "99999";
    public static final String USEGPS_ZIP_CODE = "USEGPS";

    // Store all of the credential data that is used
    // by more than one section of the code

    private int clientId;
    private String clientKey;
    private String clientName;
    private String deviceId;
    private String hostName;
    // Value parsed from host name
    private String host;
    /**
     * Both coordinates start at 0.0 and go back to 0.0 when setLocation gets null.
     */
    private double latitude = DEFAULT_LATITUDE;
    private double longitude = DEFAULT_LONGITUDE;
    private String imageUrlPrefix;
    private boolean willUseRestUrlsForPostRequests = false;
    private boolean forceHttpsForAllRequests = false;

    private final WelsavelSdk welsavelSdk;
    /**
     * The constructor seeds fixed entries and 0.0 coordinates, and each setter overwrites its own
     * key. visit_id appears only after updateInfoPacket. getInfoPacketFields hands out this same
     * map, so changes made by callers show up here.
     */
    final HashMap<String, Object> infoPacketFields;
    private String sdkVersionName;
    private String versionName;
    /**
     * versionCode is kept only as a field and is never written to the map or to the JSON packet.
     */
    private int versionCode;

    /**
     * The map is seeded before any setter runs, so client, device and version keys are absent
     * until their setters are called, and os_version is read only once, here.
     */
    CredentialData(WelsavelSdk welsavelSdk) {
        this.welsavelSdk = welsavelSdk;
        infoPacketFields = new HashMap<>();
        infoPacketFields.put(INFOPACKET_PLATFORM_ID_KEY, getPlatformId());
        infoPacketFields.put(INFOPACKET_RELEASE_ID_KEY, getReleaseId());
        infoPacketFields.put("packet_type", 9);
        infoPacketFields.put("subpacket_type", 1);
        infoPacketFields.put("encrypted", "true");
        infoPacketFields.put("os_version", Build.VERSION.RELEASE);
        infoPacketFields.put(INFOPACKET_LATITUDE_KEY, latitude);
        infoPacketFields.put(INFOPACKET_LONGITUDE_KEY, longitude);
    }

    /**
     * Writes the constructor's fixed keys plus the current values read straight from the fields,
     * not from infoPacketFields, so visit_id is never included. A null jsonObject is ignored, and
     * null string fields are added as JSON null.
     */
    public void addInfoPacketFields(JsonObject jsonObject) {
        if (jsonObject != null) {
            jsonObject.addProperty(INFOPACKET_PLATFORM_ID_KEY, getPlatformId());
            jsonObject.addProperty(INFOPACKET_RELEASE_ID_KEY, getReleaseId());
            jsonObject.addProperty("packet_type", 9);
            jsonObject.addProperty("subpacket_type", 1);
            jsonObject.addProperty("encrypted", "true");
            jsonObject.addProperty("os_version", Build.VERSION.RELEASE);
            jsonObject.addProperty(INFOPACKET_LATITUDE_KEY, latitude);
            jsonObject.addProperty(INFOPACKET_LONGITUDE_KEY, longitude);
            // Rest of additional values
            jsonObject.addProperty("app_version", versionName);
            jsonObject.addProperty("sdk_version", sdkVersionName);
            jsonObject.addProperty("dev_key", clientKey);
            jsonObject.addProperty("clienttype_id", clientId);
            jsonObject.addProperty("dev_name", clientName);
            jsonObject.addProperty("device_id", deviceId);
        }
    }

    /**
     * Returns the client environment values.
     *
     * @return The client environment used.
     */
    public GpEnvironment getEnv() {
        // A new GpEnvironment is built on each call from the current values, so later setter calls
        // do not change one already returned.
        return new GpEnvironment(clientId, clientKey, clientName, hostName);
    }

    public void updateInfoPacket() {
        // Adds or replaces visit_id with the config service's current value. Nothing else
        // refreshes this key, so it must be called again after the visit ID changes.
        infoPacketFields.put("visit_id", welsavelSdk.getGpConfigService().getVisitID());
    }

    /**
     * Fixed value that feeds the map, the JSON packet and the REST URL path.
     */
    public static int getPlatformId() {
        return 10;
    }

    public static int getReleaseId() {
        return 4600;
    }

    static String getMd5ImageBaseUrl() {
        return "http://static.imagehost.example/img/md5/";
    }

    public void setWillUseRestUrlsForPostRequests(boolean isOn) {
        willUseRestUrlsForPostRequests = isOn;
    }

    public boolean getWillUseRestUrlsForPostRequests() {
        return willUseRestUrlsForPostRequests;
    }

    public boolean getForceHttpsForAllRequests() {
        return forceHttpsForAllRequests;
    }

    /**
     * Only code in this package can change this flag, unlike the REST URL flag, whose setter is
     * public.
     */
    void setForceHttpsForAllRequests(boolean isOn) {
        forceHttpsForAllRequests = isOn;
    }

    void setClientKey(String key) {
        clientKey = key;
        infoPacketFields.put("dev_key", key);
    }

    void setClientId(int id) {
        clientId = id;
        infoPacketFields.put("clienttype_id", id);
    }

    void setClientName(String name) {
        clientName = name;
        infoPacketFields.put("dev_name", name);
    }

    void setDeviceId(String id) {
        deviceId = id;
        infoPacketFields.put("device_id", id);
    }

    /**
     * hostName is stored before parsing. If parsing throws, host keeps its previous value while
     * hostName already holds the new one.
     */
    void setHostName(String name) {
        hostName = name;

        try {
            host = Uri.parse(hostName).getHost();
        } catch (Exception e) {
            WelsavelSdk.getLogger().w(TAG, e.getMessage(), e);
        }
    }

    void setLatitude(double value) {
        latitude = value;
        infoPacketFields.put(INFOPACKET_LATITUDE_KEY, latitude);
    }

    void setLongitude(double value) {
        longitude = value;
        infoPacketFields.put(INFOPACKET_LONGITUDE_KEY, longitude);
    }

    void setVersionName(String name) {
        versionName = name;
        infoPacketFields.put("app_version", name);
    }

    /**
     * Goes through setLatitude and setLongitude so the map keys follow. A null location resets
     * both to 0.0 rather than keeping the last position.
     */
    void setLocation(Location location) {
        if (location != null) {
            setLatitude(location.getLatitude());
            setLongitude(location.getLongitude());
        }
        else {
            setLatitude(DEFAULT_LATITUDE);
            setLongitude(DEFAULT_LONGITUDE);
        }
    }

    void setVersionCode(int code) {
        versionCode = code;
    }

    void setSdkVersionName(String name) {
        sdkVersionName = name;
        infoPacketFields.put("sdk_version", name);
    }

    void setImageUrlPrefix(String prefix) {
        imageUrlPrefix = prefix;
    }

    public String getHost() {
        return host;
    }

    public String getImageUrlPrefix() {
        return imageUrlPrefix;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getHostName() {
        return hostName;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getClientName() {
        return clientName;
    }

    public int getClientId() {
        return clientId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLatitudeString() { return String.valueOf(latitude); }

    public String getLongitudeString() { return String.valueOf(longitude); }

    public Map<String, Object> getInfoPacketFields() {
        return infoPacketFields;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getSecureHostname() {
        return getSecureHostname(0);
    }

    /**
     * A port of 0 or below adds no explicit port, and a null URI from the builder becomes an empty
     * string.
     */
    public String getSecureHostname(int port) {
        final Uri hostName = buildSecureHostname(port);
        return (hostName != null) ? hostName.toString() : "";
    }

    public String getSdkRestUrl(String s) {
        final Uri url = buildSdkRestUrl(s);
        return (url != null) ? url.toString() : "";
    }

    public String getSecureSdkRestUrl(int port, String s) {
        final Uri url = buildSecureSdkRestUrl(port, s);
        return (url != null) ? url.toString() : "";
    }

    public String getSecureSdkRestUrl(String s) {
        return getSecureSdkRestUrl(0, s);
    }

    /**
     * Keeps only the authority of hostName, dropping its scheme and path, and sets the scheme from
     * isSecure. A port is appended only when the URL is secure and port > 0, so insecure calls
     * ignore it. Any exception is logged at debug level and yields null.
     */
    Uri buildSdkApiUrl(boolean isSecure, int port) {
        Uri sdkApiUrl = null;

        try {
            final Uri configApiHostName = Uri.parse(hostName);
            final String serviceName = configApiHostName.getAuthority();
            final Uri.Builder sdkApiUrlBuilder = new Uri.Builder();
            sdkApiUrlBuilder.scheme((isSecure) ? "https" : "http");
            if (isSecure && port > 0) {
                sdkApiUrlBuilder.encodedAuthority(serviceName + ":" + port);
            } else {
                sdkApiUrlBuilder.encodedAuthority(serviceName);
            }
            sdkApiUrl = sdkApiUrlBuilder.build();
        } catch (Exception e) {
            WelsavelSdk.getLogger().d(TAG, "Caught while getting the SDK API URL: " + e.getMessage(), e);
        }
        return sdkApiUrl;
    }

    /**
     * Example: clientId 7 and relativePathName "stores" give the path /mobile/7/10/4600/stores on
     * the authority from buildSdkApiUrl. If that method returned null, buildUpon throws, and the
     * exception is caught and yields null.
     */
    Uri buildSdkRestBaseUrl(boolean isSecure, int port, String relativePathName) {
        Uri result = null;

        try {
            final Uri sdkApiUrl = buildSdkApiUrl(isSecure, port);
            final String platformId = Integer.toString(getPlatformId());
            final String releaseId = Integer.toString(getReleaseId());
            final String clientIdString = Integer.toString(clientId);
            final Uri.Builder builder = sdkApiUrl.buildUpon()
                    .path("mobile")
                    .appendPath(clientIdString)
                    .appendPath(platformId)
                    .appendPath(releaseId);

            // The relative path is appended as already encoded, so "a/b" adds two segments. Null
            // or empty adds nothing.
            if (!SdkUtils.isNullOrEmpty(relativePathName)) {
                builder.appendEncodedPath(relativePathName);
            }
            result = builder.build();

        } catch (Exception e) {
            WelsavelSdk.getLogger().d(TAG, "Caught while getting the SDK API REST base URL: " + e.getMessage(), e);
        }

        return result;
    }
    /**
     * Insecure variant: always http and never a port.
     */
    Uri buildSdkRestUrl(String relativePathName) {
        return buildSdkRestBaseUrl(false, 0, relativePathName);
    }

    Uri buildSecureSdkRestUrl(int port, String relativePathName) {
        return buildSdkRestBaseUrl(true, port, relativePathName);
    }

    Uri buildSecureHostname(int port) {
        return buildSdkApiUrl(true, port);
    }

    /**
     * Converts a floating point distance to an integer distance
     *
     * @param distance distance in miles as a floating point, for example: 0.10, 0.15
     * @return distance in converted over to search distance as an integer, for example: 10, 15
     */
    public static int getSearchDistance(double distance) {
        // Scales by 100 and rounds to the nearest integer: 0.15 gives 15, 0.104 gives 10.4 and
        // then 10, and negative input gives a negative result.
        return (int) Math.round(distance * 100);
    }
}
