/*
 * Serves two roles, chosen by constructor, that share the same three fields. Built with no
 * arguments it is a task queue: webView is a private lock object, pending becomes an ArrayDeque on
 * first enqueue, and busy marks a drain in progress so only one flush runs tasks at a time. Built
 * with two web views it is a page-state listener: pending holds the hidden web view, and busy
 * records that the first real page start has been reported. The remaining page-state callbacks do
 * nothing beyond argument checks.
 */
package app.webview2;

import android.net.http.SslError;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;

import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import app.browser.ArgumentChecks;

import kotlin.jvm.functions.Function2;

import java.util.ArrayDeque;
import java.util.Queue;

import app.logging.DebugLog;

import app.network.NetworkStatus;

import kotlin.jvm.internal.Intrinsics;

import tasks.Target;
import tasks.Task;

import webstate.DelegateHolder;
import webstate.PageStateListener;

public final class WebViewCallbacks implements PageStateListener, View.OnLongClickListener {
    /**
     * Serves as the monitor for enqueue and flush, and in the listener role as the observed web
     * view.
     */
    public final Object webView;
    public Object pending;
    public boolean busy;

    public WebViewCallbacks() {
        this.webView = new Object();
    }

    public WebViewCallbacks(CustomizableWebView webView, CustomizableWebView hiddenWebView) {
        this.webView = webView;
        this.pending = hiddenWebView;
    }

    public final void enqueue(Task task) {
        synchronized (webView) {
            // The queue is created lazily under the lock, so concurrent first calls cannot create
            // two queues.
            if ((Queue) pending == null) {
                pending = new ArrayDeque();
            }
            ((Queue) pending).add(task);
        }
    }

    public final void flush(Target target) {
        synchronized (webView) {
            // With no queue yet, or another caller already draining, there is nothing to do;
            // setting busy inside the lock lets only one caller through.
            if ((Queue) pending == null || busy) {
                return;
            }
            busy = true;
        }
        // Each task is taken under the lock but run outside it, so a task may enqueue more tasks
        // without deadlock and other threads can enqueue meanwhile.
        while (true) {
            Task task;
            synchronized (webView) {
                task = (Task) ((Queue) pending).poll();
                // busy is cleared in the same locked step that finds the queue empty, so no
                // enqueue can slip in between the check and the reset; a later task waits for the
                // next flush call.
                if (task == null) {
                    busy = false;
                    return;
                }
            }
            task.run(target);
        }
    }

    public final void onErrorCode(int code, String url) {
        Intrinsics.checkNotNullParameter(url, "url");
    }

    @Override
    public final boolean onLongClick(View view) {
        // A long click never completes normally: the held object goes straight to
        // ArgumentChecks.fail.
        ArgumentChecks.fail(webView);
        // fail() does not return normally.
        throw null;
    }

    @Override
    public final void onReceivedSslError(SslError error, SslErrorHandler handler) {
        Intrinsics.checkNotNullParameter(error, "error");
        Intrinsics.checkNotNullParameter(handler, "handler");
    }

    @Override
    public final void onPageStarted(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        "URL is ".concat(url);
        DebugLog.log();
        // Only the first real page load is reported, together with the hidden web view.
        if (!this.busy && !Intrinsics.areEqual(url, "about:blank")) {
            // busy is set before the callback runs, so a nested or later page start cannot report
            // a second time.
            this.busy = true;
            DelegateHolder delegates = ((CustomizableWebView) webView).delegates;
            CustomizableWebView hiddenWebView = (CustomizableWebView) this.pending;
            // Throws when no hidden web view is held, such as after the no-argument constructor.
            Intrinsics.checkNotNullParameter(hiddenWebView, "hiddenWebView");
            Function2 callback = (Function2) delegates.newWindowListener;
            if (callback != null) {
                callback.invoke(url, hiddenWebView);
            }
        }
    }

    @Override
    public final void onReceivedHttpError(WebResourceResponse errorResponse) {
        Intrinsics.checkNotNullParameter(errorResponse, "errorResponse");
    }

    @Override
    public final void onReceivedHttpAuthRequest(HttpAuthHandler handler, String str, String str2) {
        Intrinsics.checkNotNullParameter(handler, "handler");
    }

    @Override
    public final void onPageFinished(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
    }

    @Override
    public final void onReceivedError(NetworkStatus networkStatus) {
    }
}
