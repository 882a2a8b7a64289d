/*
 * Forwards each download the WebView starts to the CustomizableWebView's handleDownload, passing
 * the URL, user agent, content disposition, MIME type and length unchanged. Both kind branches
 * first check the web view and the four strings for null and then make the same call, so kind does
 * not change the outcome. A null string from the WebView makes its check throw before
 * handleDownload is reached.
 */
package app.webview2;

import android.webkit.DownloadListener;

import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import kotlin.jvm.internal.Intrinsics;

public final class WebViewDownloadListener implements DownloadListener {
    // Both variants forward the download to the web view.
    public final int kind;
    /**
     * The web view that receives each download; both branches check it for null first.
     */
    public final CustomizableWebView webView;

    public WebViewDownloadListener(CustomizableWebView customizableWebView, int i) {
        this.kind = i;
        this.webView = customizableWebView;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        int i = this.kind;
        CustomizableWebView webView = this.webView;
        // Any kind other than 0, including negative values, takes the default branch.
        switch (i) {
            case 0:
                int i2 = CustomizableWebView.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(webView, "this$0");
                Intrinsics.checkNotNullExpressionValue(url, "url");
                Intrinsics.checkNotNullExpressionValue(userAgent, "userAgent");
                Intrinsics.checkNotNullExpressionValue(contentDisposition, "contentDisposition");
                Intrinsics.checkNotNullExpressionValue(mimeType, "mimetype");
                // contentLength is passed through without a check, since a primitive long cannot
                // be null.
                webView.handleDownload(url, userAgent, contentDisposition, mimeType, contentLength);
                return;
            default:
                Intrinsics.checkNotNullParameter(webView, "this$0");
                Intrinsics.checkNotNullExpressionValue(url, "url");
                Intrinsics.checkNotNullExpressionValue(userAgent, "userAgent");
                Intrinsics.checkNotNullExpressionValue(contentDisposition, "contentDisposition");
                Intrinsics.checkNotNullExpressionValue(mimeType, "mimeType");
                int i4 = CustomizableWebView.DEFAULT_INDEX;
                webView.handleDownload(url, userAgent, contentDisposition, mimeType, contentLength);
                return;
        }
    }
}
