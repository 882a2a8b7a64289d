package webclients;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.login.MainActivity;
import app.webview2.WebViewCallbacks;

import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import webstate.PageStateListener;

/**
 * Hands a CustomizableWebView's browser-side events to its delegates: load progress, windows a
 * page opens or closes, JavaScript dialogs, and file choosing.
 */
public final class CustomWebChromeClient extends WebChromeClient {
    public final CustomizableWebView webView;

    public CustomWebChromeClient(CustomizableWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Read at each event, so a listener set after construction is still reached; with no
        // listener or no URL yet, the update is dropped.
        PageStateListener listener = (PageStateListener) webView.delegates.pageStateListener;
        String url = view.getUrl();
        if (listener != null && url != null) {
            listener.onProgressChanged(newProgress, url);
        }
    }

    /**
     * A window the page opens gets a new web view; the first page it starts goes, with that view,
     * to the new-window listener, which decides where it shows.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // False tells the WebView that no window was made, so the page's window request gets none.
        if ((Function2) webView.delegates.newWindowListener == null) {
            return false;
        }
        CustomizableWebView newWebView = new CustomizableWebView(webView.getContext());
        // The new view's page events go to WebViewCallbacks along with the opening view.
        newWebView.setCustomPageStateListener(new WebViewCallbacks(webView, newWebView));
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
        // The transport must hold the new view before the message is sent, because sending it is
        // what loads the window into that view.
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        // Copied to a local, so the null check and the call see the same delegate.
        Function0 closeWindowDelegate = webView.closeWindowDelegate;
        if (closeWindowDelegate != null) {
            closeWindowDelegate.invoke();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The delegate's answer is passed back as is: true means it will confirm or cancel result
        // itself.
        return webView.jsDialogDelegate.onJsAlert(view.getContext(), message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return webView.jsDialogDelegate.onJsConfirm(view.getContext(), message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return webView.jsDialogDelegate.onJsPrompt(view.getContext(), message, defaultValue, result);
    }

    /**
     * Hands the page's file request to the main screen (MainScreenView.requestFileUpload), which
     * answers filePathCallback.
     */
    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Context context = webView.getContext();
        // Only the main activity can show a chooser; false tells the WebView no chooser appears
        // and filePathCallback will not be answered.
        if (!(context instanceof MainActivity)) {
            return false;
        }
        ((MainActivity) context).controller.view.requestFileUpload(filePathCallback, fileChooserParams);
        return true;
    }
}
