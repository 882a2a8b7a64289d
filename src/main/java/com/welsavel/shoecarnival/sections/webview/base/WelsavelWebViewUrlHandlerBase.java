/*
 * Turns callback URLs from web pages into app actions. set_cookie payloads become WebView cookies
 * on both hosts, datastream queries are parsed, and banner links start the deep-link activity with
 * duplicate opens throttled. Static helpers copy an info packet from ConfigManager and session
 * cookies from Ion's cookie store into the WebView's CookieManager for a given domain.
 */
package com.welsavel.shoecarnival.sections.webview.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welsavel.sdk.config.ConfigManager;
import com.koushikdutta.ion.Ion;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class WelsavelWebViewUrlHandlerBase implements WelsavelWebViewUrlHandler, WelsavelWebViewCallbackAware {

    private Class mDeepLinkClass;
    private String mUrlAppHost;
    private String mUrlSiteHost;
    private String mUrlAssetHost;
    private Context mContext;

    private static final String TAG = WelsavelWebViewUrlHandlerBase.class.getCanonicalName();
    /**
     * Starts at construction time, but mLastOpenedUrl starts null, so the first deep link always
     * opens.
     */
    private Date mLastLinkOpenedTimeStamp = new Date();
    private String mLastOpenedUrl;

    public WelsavelWebViewUrlHandlerBase(Context context, String urlAppHost, String urlAssetHost,
                                      String urlSiteHost, @Nullable Class deepLinkClass){
        mUrlAppHost = urlAppHost;
        mUrlSiteHost = urlAssetHost;
        mUrlAssetHost = urlSiteHost;
        this.mContext = context;
        mDeepLinkClass = deepLinkClass;
    }

    @Override
    public void onSetCookieReceived(String url) {
        final String chunk = "gps://set_cookie?data=";
        // Removes every occurrence of the literal prefix, leaving the URL-encoded data value.
        final String urlEncodedData = url.replace(chunk, "");
        String decodedData = null;
        try {
            decodedData = URLDecoder.decode(urlEncodedData, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty or undecodable payload sets no cookies. Otherwise the JSON must be an array of
        // objects with string name and value, for example [{"name":"a","value":"b"}], which writes
        // "a=b;" to both hosts.
        if(!TextUtils.isEmpty(decodedData)) {
            final JsonParser parser = new JsonParser();
            final JsonElement ele = parser.parse(decodedData);
            final JsonArray jArr = ele.getAsJsonArray();
            final int len = jArr.size();
            final CookieManager wbCm = CookieManager.getInstance();
            for(int i = 0; i < len; i++) {
                final JsonObject jObj = jArr.get(i).getAsJsonObject();
                final String cName = jObj.get("name").getAsString();
                final String cValue = jObj.get("value").getAsString();
                final String setCookieHeader = String.format("%s=%s;", cName, cValue);
                wbCm.setCookie(mUrlSiteHost, setCookieHeader);
                wbCm.setCookie(mUrlAssetHost, setCookieHeader);
            }
            // Flushes the newly set cookies to persistent storage.
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void onDataStreamReceived(String url) {
        String chunk = "gps://datastream?";
        url = url.replace(chunk, "");
        splitQuery(url);
    }

    @Override
    public void onDeepLinkReceived(final WebView webView, String url) {
        if(mDeepLinkClass == null) {
            Log.e(TAG, "Deeplink handler was null. Did you pass it in the constructor?");
        } else {
            // Opens the link if at least 3000 ms have passed since the last one opened, or if the
            // URL differs. The same URL 1000 ms later is ignored, while a different URL opens at
            // once.
            if (new Date().getTime() - mLastLinkOpenedTimeStamp.getTime() >= 3000 || !url.equals(mLastOpenedUrl)) {
                mLastLinkOpenedTimeStamp = new Date();
                mLastOpenedUrl = url;
                Intent deepLink = new Intent(webView.getContext(),mDeepLinkClass);
                deepLink.setData(Uri.parse(url));
                webView.getContext().startActivity(deepLink);
            }
        }
    }

    /**
     * Copies only os_version, platform_id and release_id from the info packet, serializes them to
     * JSON, and sets them URL-encoded as a cookie named "info". If encoding fails, the raw JSON is
     * set without the "info=" prefix.
     */
    public static void addInfoCookie(String domain) {
        Map<String, Object> infoPacket = new HashMap<>();
        for(Map.Entry entry : ConfigManager.getInstance().getInfoPacketMap().entrySet()) {
            if(entry.getKey().equals("os_version")) {
                infoPacket.put("os_version", entry.getValue());
            } else if(entry.getKey().equals("platform_id")) {
                infoPacket.put("platform_id", entry.getValue());
            } else if(entry.getKey().equals("release_id")) {
                    infoPacket.put("release_id", entry.getValue());
            }
        }
        String infoPacketString = null;
        Gson gson = new Gson();
        if (!(gson instanceof Gson) ) {
            infoPacketString = gson.toJson(infoPacket);
        } else {
            infoPacketString =  GsonInstrumentation.toJson(gson, infoPacket);
        }
        try {
            infoPacketString = String.format("%s=%s;", "info", URLEncoder.encode(infoPacketString, "utf-8"));
        } catch(UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        CookieManager wbCm = CookieManager.getInstance();
        wbCm.setCookie(domain, infoPacketString);
    }

    /**
     * Copies only cookies named JSESSIONID or session, matched case-insensitively, from Ion's
     * store into the WebView for the given domain.
     */
    public static void addSessionCookies(Context context, String domain) {
        final List<HttpCookie> list = Ion.getDefault(context).getCookieMiddleware().getCookieStore().getCookies();
        if(list != null && !list.isEmpty()) {
            final CookieManager wbCm = CookieManager.getInstance();
            for(HttpCookie cookie : list) {
                if(CALLBACK_DATA_KEY_SESSIONID.equalsIgnoreCase(cookie.getName()) ||
                        "session".equalsIgnoreCase(cookie.getName())) {
                    final String setCookieHeader = String.format("%s=%s;", cookie.getName(), cookie.getValue());
                    Log.e(TAG, cookie.getName());
                    wbCm.setCookie(domain, setCookieHeader);
                }
            }
        } else {
            Log.e(TAG, "COOKIE LIST EMPTY!");
        }
    }

    /**
     * Splits a query string into URL-decoded keys, each mapped to its list of values.
     */
    public static Map<String, List<String>> splitQuery(String query) {
        // TreeMap keeps the keys sorted; repeated keys gather their values in order, so
        // "a=1&a=2&b" gives {a=[1, 2], b=[null]}.
        Map<String, List<String>> query_pairs = new TreeMap<String, List<String>>();
        try {
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                int idx = pair.indexOf("=");
                // A pair with no '=' or a leading '=' keeps the whole pair, undecoded, as the key.
                String key = idx > 0 ? URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair;
                if (!query_pairs.containsKey(key)) {
                    query_pairs.put(key, new LinkedList<String>());
                }
                // The value is null when there is no '=' or nothing follows it. An empty query
                // yields the key "" with [null].
                String value = idx > 0 && pair.length() > idx + 1 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null;
                query_pairs.get(key).add(value);
            }
        } catch ( UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return query_pairs;
    }

}
