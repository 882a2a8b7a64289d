/*
 * Declares the named keys used to configure a web view screen.
 */
package com.welsavel.shoecarnival.sections.webview;

public interface WebViewApi {

	public static enum Parameter {
		SECTION, TITLE, HTML, URL, ALLOW_URL_TITLES, SHOW_BACK_ARROW
	}
}
