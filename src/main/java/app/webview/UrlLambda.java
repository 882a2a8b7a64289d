/*
 * Carries one URL and an event kind, so a whole list of BrowserCallback listeners can be served by
 * one function. BrowserState builds kind 0 in shouldOverrideUrlLoading and passes it, with its
 * listener list, to AppInfoUtils.dispatch.
 */
package app.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import webclient.BrowserCallback;

/**
 * Reports one page event for url to a BrowserCallback. Kind 2 reports a page start, kind 4 a
 * URL change, and kind 3 or any unknown kind a page finish. Kinds 0 and 1 call no listener method.
 */
public final class UrlLambda extends Lambda implements Function1 {
    public final int kind;
    public final String url;

    public UrlLambda(String url, int kind) {
        // Arity 1, so each invoke receives one listener.
        super(1);
        this.kind = kind;
        this.url = url;
    }

    @Override
    public final Object invoke(Object navigationEvent) {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        String url = this.url;
        switch (kind) {
            case 0:
                // Kinds 0 and 1 also reject a null url, which the other kinds pass on to the
                // listener unchecked.
                Intrinsics.checkNotNullParameter((BrowserCallback) navigationEvent, "it");
                Intrinsics.checkNotNullParameter(url, "url");
                return unit;

            case 1:
                Intrinsics.checkNotNullParameter((BrowserCallback) navigationEvent, "it");
                Intrinsics.checkNotNullParameter(url, "url");
                return unit;

            case 2: {
                BrowserCallback it = (BrowserCallback) navigationEvent;
                Intrinsics.checkNotNullParameter(it, "it");
                it.onPageStarted(url);
                return unit;
            }

            case 3: {
                BrowserCallback it = (BrowserCallback) navigationEvent;
                Intrinsics.checkNotNullParameter(it, "it");
                it.onPageFinished(url);
                return unit;
            }

            case 4: {
                BrowserCallback it = (BrowserCallback) navigationEvent;
                Intrinsics.checkNotNullParameter(it, "it");
                it.onUrlChanged(url);
                return unit;
            }

            default: {
                BrowserCallback it = (BrowserCallback) navigationEvent;
                Intrinsics.checkNotNullParameter(it, "it");
                it.onPageFinished(url);
                return unit;
            }
        }
    }
}
