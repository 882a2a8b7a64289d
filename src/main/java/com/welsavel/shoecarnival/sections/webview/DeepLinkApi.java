/*
 * Holds the URL prefix that marks Instagram intent links.
 */
package com.welsavel.shoecarnival.sections.webview;

public interface DeepLinkApi {
	String INSTAGRAM_APP_URL_PREFIX = "intent://instagram";
}
