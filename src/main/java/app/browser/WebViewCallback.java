package app.browser;

import callbacks.WebCallbackAdapter;
import app.login.MainPresenter;
import app.network.NetworkStatus;

public final class WebViewCallback extends WebCallbackAdapter {
    public final int kind;
    public final MainPresenter presenter;

    public WebViewCallback(MainPresenter mainPresenter, int kind) {
        super();
        this.kind = kind;
        this.presenter = mainPresenter;
    }

    /**
     * Kind 0 records the load time, which pushes back the next login re-check made on resume;
     * other kinds only check the URL is non-null.
     */
    @Override
    public final void onUrlLoaded(String str) {
        switch (this.kind) {
            case 0: {
                d9.d_2.u(str, "url");
                MainPresenter mainPresenter = this.presenter;
                mainPresenter.tabConfigProvider.getClass();
                mainPresenter.lastPauseTime = System.currentTimeMillis();
                return;
            }
            default:
                d9.d_2.u(str, "url");
                return;
        }
    }

    @Override
    public final void onError(NetworkStatus networkStatus) {
        switch (this.kind) {
            case 1:
                d9.d_2.u(networkStatus, "error");
                // Only the first NetworkStatus constant reaches the error handler, and only kind 1
                // looks at it.
                if (networkStatus.ordinal() == 0) {
                    this.presenter.errorHandler.getClass();
                }
                return;
            default:
                d9.d_2.u(networkStatus, "error");
                return;
        }
    }
}
