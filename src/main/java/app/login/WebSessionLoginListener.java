/*
 * Reacts to login events delivered through the presenter's data manager, with the type code fixed
 * at construction choosing each callback's behaviour. Type 0 reloads every tab except the current
 * one on logout and on successful login, and on success first refreshes the presenter's
 * connectivity. Type 1 refreshes the session handler's connectivity listener on login and on
 * successful login, and leaves logout to the base class. Applying a config registers type 1
 * always, and type 0 unless the login is a forced pre-login.
 */
package app.login;

import app.webview.BaseWebSection;
import app.webview.ConnectivityListener;

import com.mivario.mobile.framework.data.login.LoginEventListener;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;

public final class WebSessionLoginListener extends LoginEventListener {
    public final MainPresenter owner;
    /**
     * 0 and 1 are the values used when a config is applied. Any other value refreshes the session
     * handler on successful login and otherwise defers to the base class.
     */
    public final int type;

    public WebSessionLoginListener(MainPresenter mainPresenter, int i) {
        this.type = i;
        this.owner = mainPresenter;
    }

    @Override
    public final void onLoggedIn() {
        MainPresenter mainPresenter = this.owner;
        switch (this.type) {
            case 1:
                ((ConnectivityListener) mainPresenter.sessionHandler.p).refresh();
                break;
            default:
                super.onLoggedIn();
                break;
        }
    }

    @Override
    public final void onLoggedOut() {
        MainPresenter mainPresenter = this.owner;
        switch (this.type) {
            case 0:
                Iterator it = mainPresenter.tabs.iterator();
                // i tracks each tab's position so that the entry at currentTab is skipped. For
                // example, with three tabs and currentTab 1, tabs 0 and 2 reload.
                int i = 0;
                while (it.hasNext()) {
                    Object next2 = it.next();
                    int i2 = i + 1;
                    // Trips only if the counter wraps past Integer.MAX_VALUE, throwing instead of
                    // continuing with a negative index.
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    BaseWebSection baseWebSection = (BaseWebSection) next2;
                    if (i != mainPresenter.currentTab) {
                        baseWebSection.bridge.reload.invoke();
                    }
                    i = i2;
                }
                break;
            default:
                super.onLoggedOut();
                break;
        }
    }

    @Override
    public final void onLoginSuccessful() {
        MainPresenter mainPresenter = this.owner;
        switch (this.type) {
            case 0:
                // Connectivity is refreshed before any of the other tabs reload.
                mainPresenter.connectivity.refresh();
                Iterator it = mainPresenter.tabs.iterator();
                int i = 0;
                while (it.hasNext()) {
                    Object next2 = it.next();
                    int i2 = i + 1;
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    BaseWebSection baseWebSection = (BaseWebSection) next2;
                    // The same skip rule as logout: only tabs other than currentTab are reloaded.
                    if (i != mainPresenter.currentTab) {
                        baseWebSection.bridge.reload.invoke();
                    }
                    i = i2;
                }
                break;
            default:
                ((ConnectivityListener) mainPresenter.sessionHandler.p).refresh();
                break;
        }
    }
}
