package app.links;

import android.content.Context;

import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import java.net.URISyntaxException;

/**
 * Opens one kind of link outside the page; LinkOpener asks each in turn.
 */
public interface LinkHandler {
    /**
     * Says whether this handler opens the url.
     */
    boolean canHandle(String url);

    /**
     * May throw URISyntaxException for a url it cannot parse.
     */
    void open(Context context, String url, CustomizableWebView webViewFallback) throws URISyntaxException;
}
