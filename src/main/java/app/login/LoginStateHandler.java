/*
 * Routes login-state outcomes back to the main presenter's screen. Resolving a check finishes the
 * view's logged-in check and dismisses the loading indicator. When the presenter's login state is
 * active, it also reloads the current tab's web section and passes false to the data manager's
 * updateLoginState. updateLoginState chooses between waiting behind a loading indicator and
 * resolving at once, based on the login configuration. The handler keeps no state beyond the
 * presenter reference and reads the presenter's view, config, tabs and current tab index.
 */
package app.login;

import com.mivario.mobile.framework.data.login.LoginEventListener;

import app.config.AppConfig;
import app.config.BroadcastRegistration;
import app.config.ConfigLoginForcePreLogin;
import app.config.ConfigLoginPersistent;
import app.logging.DebugLog;
import state.LoginStates;
import app.webview.BaseWebSection;

import kotlin.NotImplementedError;
import kotlin.jvm.internal.Intrinsics;

public final class LoginStateHandler implements app.auth.LoginStateHandler {
    public final MainPresenter owner;

    @Override
    public boolean isLoggedIn() {
        return true;
    }

    public LoginStateHandler(MainPresenter mainPresenter) {
        this.owner = mainPresenter;
    }

    @Override
    public void addListener(LoginEventListener loginEventListener) {
        Intrinsics.checkNotNullParameter(loginEventListener, "listener");
        throw new NotImplementedError("An operation is not implemented: Intentionally left blank");
    }

    /**
     * Completes the view's check and dismisses loading before any reload, so the screen is settled
     * even when no reload follows. The entry at currentTab is cast to BaseWebSection, so any other
     * tab type there fails with ClassCastException.
     */
    public final void checkLoggedIn() {
        MainPresenter mainPresenter = this.owner;
        mainPresenter.view.completeLoggedInCheck();
        MainPresenter.dismissLoading(mainPresenter);
        if (LoginStates.isActive(mainPresenter.loginState)) {
            ((BaseWebSection) mainPresenter.tabs.get(mainPresenter.currentTab)).bridge.reload.invoke();
            mainPresenter.dataManager.updateLoginState(false);
        }
    }

    @Override
    public void reset() {
        throw new NotImplementedError("An operation is not implemented: Intentionally left blank");
    }

    /**
     * A true argument means the outcome is already known, so the check completes without reading
     * the config.
     */
    @Override
    public void updateLoginState(boolean z) {
        DebugLog.trace();
        MainPresenter mainPresenter = this.owner;
        if (z) {
            mainPresenter.view.completeLoggedInCheck();
            MainPresenter.dismissLoading(mainPresenter);
            return;
        }
        AppConfig appConfig = mainPresenter.config;
        // config is late-initialised on the presenter; calling this before a config has been
        // applied throws UninitializedPropertyAccessException.
        if (appConfig == null) {
            Intrinsics.throwUninitializedPropertyAccessException("config");
            throw null;
        }
        BroadcastRegistration broadcastRegistration = appConfig.login;
        // Login counts as mandatory for a persistent config, or for a forced pre-login with
        // persistent login enabled. For example, a forced pre-login with the flag off, or a null
        // login config, gives false. The same test is used when the config is applied.
        boolean loginRequired = broadcastRegistration instanceof ConfigLoginPersistent || broadcastRegistration instanceof ConfigLoginForcePreLogin && ((ConfigLoginForcePreLogin) broadcastRegistration).isPersistentLoginEnabled;
        if (loginRequired) {
            // In the mandatory case the indicator stays up and nothing here completes the check;
            // updateLoginState(true) or notifyLoginFailed does.
            mainPresenter.showLoadingIndicator();
        } else {
            DebugLog.trace();
            checkLoggedIn();
        }
    }

    @Override
    public void notifyLoginFailed() {
        // A failure resolves the pending check the same way an optional login does.
        DebugLog.trace();
        checkLoggedIn();
    }

    @Override
    public void removeListener(LoginEventListener loginEventListener) {
        Intrinsics.checkNotNullParameter(loginEventListener, "listener");
        throw new NotImplementedError("An operation is not implemented: Intentionally left blank");
    }

    @Override
    public void setLoggedIn(boolean z) {
        throw new NotImplementedError("An operation is not implemented: Intentionally left blank");
    }
}
