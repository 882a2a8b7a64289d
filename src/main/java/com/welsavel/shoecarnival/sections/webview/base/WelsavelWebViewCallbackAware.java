/*
 * Shared constants for matching callback URLs: a scheme prefix, callback paths that start with
 * "://", query key names, and a format string for building scheme URLs.
 */
package com.welsavel.shoecarnival.sections.webview.base;

public interface WelsavelWebViewCallbackAware {

    public static final String PROTOCOL_GPS = "gps";
    public static final String CALLBACK_DATASTREAM = "://datastream";
    /**
     * Takes a scheme and a host and leaves a trailing "?" for the query.
     */
    public static final String PROTOCOL_FORMAT = "%s://%s?";
    public static final String CALLBACK_SETCOOKIE = "://set_cookie";
    public static final String CALLBACK_QUERY_STRING_DEST = "dest";
    public static final String CALLBACK_DEEPLINK = "://banner";
    public static final String CALLBACK_DATA_KEY_SESSIONID = "JSESSIONID";
}
