/*
 * Reacts to web view events by kind. Kind 0 stores the finish time of each page in lastPauseTime;
 * because the foreground tick in TaskRunnable compares lastPauseTime plus the login check delay
 * with the clock, each finished page pushes the next relogin check a full delay later. Kind 1
 * looks only at error responses whose status ordinal is 0. Every other pairing of kind and event
 * only checks its argument for null.
 */
package app.browser;

import kotlin.jvm.internal.Intrinsics;
import webclient.BrowserCallback;
import app.login.MainPresenter;
import app.network.NetworkStatus;

public final class WebViewCallback extends BrowserCallback {
    public final int kind;
    public final MainPresenter presenter;

    public WebViewCallback(MainPresenter mainPresenter, int kind) {
        super();
        this.kind = kind;
        this.presenter = mainPresenter;
    }

    @Override
    public final void onPageFinished(String str) {
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(str, "url");
                MainPresenter mainPresenter = this.presenter;
                mainPresenter.tabConfigProvider.getClass();
                // Example: a page finishing at 500000 with a 300000 delay moves the next relogin
                // check to after 800000.
                mainPresenter.lastPauseTime = System.currentTimeMillis();
                return;
            }
            // Kinds other than 0 check the url for null and do nothing else with a finished page.
            default:
                Intrinsics.checkNotNullParameter(str, "url");
                return;
        }
    }

    @Override
    public final void onErrorResponse(NetworkStatus networkStatus) {
        switch (this.kind) {
            case 1:
                Intrinsics.checkNotNullParameter(networkStatus, "error");
                // Only the first NetworkStatus constant (NO_NETWORK) reaches the presenter's
                // connectivity monitor, and only kind 1 looks at it.
                if (networkStatus.ordinal() == 0) {
                    this.presenter.connectivity.getClass();
                }
                return;
            default:
                // Kinds other than 1 check the error for null and ignore it.
                Intrinsics.checkNotNullParameter(networkStatus, "error");
                return;
        }
    }
}
