package com.welsavel.sdk.catalog;

import android.net.Uri;
import android.text.TextUtils;

import com.welsavel.sdk.GpEnvironment;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.config.ConfigManager;

/**
 * Links of the catalog's answers: an image given as a path on the commerce server
 * ("/images/a.png") is made whole against the environment's host, or against the host set in the
 * system property {@value ConfigManager#HOST_PROPERTY} when there is one; a whole URL stays as it
 * is.
 */
public final class CatalogLinks {

    private CatalogLinks() {
    }

    public static String resolve(GpEnvironment environment, String link) {
        if (TextUtils.isEmpty(link) || Uri.parse(link).getScheme() != null) {
            return link;
        }
        String host = System.getProperty(ConfigManager.HOST_PROPERTY);
        if (TextUtils.isEmpty(host) && environment != null) {
            host = environment.getHostName();
        }
        if (TextUtils.isEmpty(host)) {
            return link;
        }
        if (Uri.parse(host).getScheme() == null) {
            host = "http://" + host;
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + (link.startsWith("/") ? link : "/" + link);
    }

    /**
     * The same, against the environment of the SDK started last.
     */
    public static String resolve(String link) {
        WelsavelSdk sdk = WelsavelSdk.getDefaultInstance();
        return resolve(sdk != null ? sdk.getEnvironment() : null, link);
    }
}
