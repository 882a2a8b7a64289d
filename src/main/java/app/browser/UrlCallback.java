/*
 * A browser callback for the main presenter that reacts once a page finishes loading. It hides the
 * presenter's loading state, removes itself from whatever it was registered with and moves the
 * presenter to state 6. Kind 0 registers on a web section's bridge; any other kind registers on a
 * LoginController and also calls DebugLog.log.
 */
package app.browser;

import app.login.MainPresenter;
import app.webview.BaseWebSection;
import app.webview.LoginController;
import app.logging.DebugLog;
import runtime.Checks;
import webclient.BrowserCallback;

public final class UrlCallback extends BrowserCallback {
    /**
     * 0 selects the web section path; any other value treats source as a LoginController.
     */
    public final int kind;
    public final MainPresenter presenter;
    public final Object source;

    @Override
    public final void onPageFinished(String url) {
        int kind = this.kind;
        Object source = this.source;
        MainPresenter presenter = this.presenter;
        switch (kind) {
            case 0:
                Checks.checkParameter(url, "url");
                MainPresenter.dismissLoading(presenter);
                ((BaseWebSection) source).bridge.removeCallback(this);
                presenter.setState(6);
                return;
            default:
                Checks.checkParameter(url, "url");
                // Only the login path logs here (the message is stripped).
                DebugLog.log();
                MainPresenter.dismissLoading(presenter);
                ((LoginController) source).removeCallback(this);
                presenter.setState(6);
                return;
        }
    }

    public UrlCallback(MainPresenter presenter, Object source, int kind) {
        super();
        this.kind = kind;
        this.presenter = presenter;
        this.source = source;
    }
}
