package app.webview;

import app.navigation.NavigationListener;

/**
 * Reports one page event for url to a NavigationListener. Kind 2 reports a page start, kind 4 a
 * URL change, and kind 3 or any unknown kind a page finish. Kinds 0 and 1 call no listener method.
 */
public final class UrlLambda extends t9.h_2 implements s9.l_2 {
    public final int kind;
    public final String url;

    public UrlLambda(String url, int kind) {
        super(1);
        this.kind = kind;
        this.url = url;
    }

    @Override
    public final Object invoke(Object navigationEvent) {
        // Always returns the unit value; the listener's response is not passed back.
        i9.n_2 unit = i9.n_2.a;
        int kind = this.kind;
        String url = this.url;
        switch (kind) {
            case 0:
                d9.d_2.u((NavigationListener) navigationEvent, "it");
                d9.d_2.u(url, "url");
                return unit;

            case 1:
                d9.d_2.u((NavigationListener) navigationEvent, "it");
                d9.d_2.u(url, "url");
                return unit;

            case 2: {
                NavigationListener it = (NavigationListener) navigationEvent;
                d9.d_2.u(it, "it");
                it.onPageStarted(url);
                return unit;
            }

            case 3: {
                NavigationListener it = (NavigationListener) navigationEvent;
                d9.d_2.u(it, "it");
                it.onPageFinished(url);
                return unit;
            }

            case 4: {
                NavigationListener it = (NavigationListener) navigationEvent;
                d9.d_2.u(it, "it");
                it.onUrlChanged(url);
                return unit;
            }

            default: {
                NavigationListener it = (NavigationListener) navigationEvent;
                d9.d_2.u(it, "it");
                it.onPageFinished(url);
                return unit;
            }
        }
    }
}
