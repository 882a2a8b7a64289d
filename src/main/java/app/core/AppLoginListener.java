/*
 * Receives login, session, URL, download, dialog, update and navigation callbacks as a single
 * LoginEventListener and relays them toward its listeners list. The six login callbacks each hand
 * listeners, together with the LoginEventAction constant of the same name, to
 * AppInfoUtils.dispatch. The browser, update and navigation callbacks first null-check their
 * object arguments and then look at listeners. When listeners is empty they return without further
 * effect, and onDownloadStart returns false. The four repositories given to the constructor stay
 * in final fields for the life of the object.
 */
package app.core;

import app.auth.LoginStateHandler;
import app.browser.ArgumentChecks;
import app.checks.Checks;
import app.data.ConfigMap;
import app.dialog.DialogController;
import app.util.AppInfoUtils;

import kotlin.Unit;

import com.mivario.mobile.framework.data.login.LoginEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AppLoginListener extends LoginEventListener implements SessionEvents, UrlListener, UpdateEvents, NavigationEvents {
    /** Every plugin that the screen adds (MainActivity.onCreate); listeners holds the active ones. */
    public final ArrayList plugins = new ArrayList();
    /**
     * Created in the constructor rather than at its declaration. It is the list that every
     * callback here reads, and collectInto walks it as well.
     */
    public final ArrayList listeners;
    public final NativeViewRepository nativeViewRepository;
    /**
     * Stored under the name internalBrowsersRepository even though the constructor takes it as a
     * TabsConfig, the interface that EventDispatcher implements.
     */
    public final TabsConfig internalBrowsersRepository;
    public final LoginStateHandler sessionStateRepository;
    public final SplashscreenRepository splashscreenRepository;
    public final ArrayList pendingEvents = new ArrayList();
    public final ArrayList queuedListeners = new ArrayList();

    /**
     * All four arguments are checked before any field is written.
     */
    public AppLoginListener(LoginStateHandler sessionStateRepository, NativeViewRepository nativeViewRepository, TabsConfig tabsConfig, SplashscreenRepository splashscreenRepository) {
        Checks.checkParameterNotNull(sessionStateRepository, "sessionStateRepository");
        Checks.checkParameterNotNull(nativeViewRepository, "nativeViewRepository");
        // The check for tabsConfig is labelled internalBrowsersRepository, the name of the field
        // it fills, not the name of the parameter.
        Checks.checkParameterNotNull(tabsConfig, "internalBrowsersRepository");
        Checks.checkParameterNotNull(splashscreenRepository, "splashscreenRepository");
        this.sessionStateRepository = sessionStateRepository;
        this.nativeViewRepository = nativeViewRepository;
        this.internalBrowsersRepository = tabsConfig;
        this.splashscreenRepository = splashscreenRepository;
        this.listeners = new ArrayList();
    }

    @Override
    public final void onUpdateDismissed() {
        Iterator it = this.listeners.iterator();
        if(it.hasNext()) {
            ArgumentChecks.check(it.next());
            throw null;
        }
    }

    @Override
    public final boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long length) {
        // The four string arguments are checked in signature order. length is a primitive long, so
        // it needs no null check.
        Checks.checkParameterNotNull(url, "url");
        Checks.checkParameterNotNull(userAgent, "userAgent");
        Checks.checkParameterNotNull(contentDisposition, "contentDisposition");
        Checks.checkParameterNotNull(mimeType, "mimeType");
        Iterator it = this.listeners.iterator();
        if(it.hasNext()) {
            ArgumentChecks.check(it.next());
            throw null;
        }
        // Reached only when listeners is empty.
        return false;
    }

    @Override
    public final void onUrlChanged(String str) {
        // The check labels str as url. onUpdateUrl, onNavigate, onUrlLoad and onUrlOpened do the
        // same.
        Checks.checkParameterNotNull(str, "url");
        Iterator it = this.listeners.iterator();
        if(it.hasNext()) {
            ArgumentChecks.check(it.next());
            throw null;
        }
    }

    @Override
    public final void onUpdateUrl(String str) {
        Checks.checkParameterNotNull(str, "url");
        Iterator it = this.listeners.iterator();
        if(it.hasNext()) {
            ArgumentChecks.check(it.next());
            throw null;
        }
    }

    @Override
    public final void onNavigate(String str) {
        Checks.checkParameterNotNull(str, "url");
        Iterator it = this.listeners.iterator();
        if(it.hasNext()) {
            ArgumentChecks.check(it.next());
            throw null;
        }
    }

    @Override
    public final void onDialogShown(DialogController dialogController) {
        Checks.checkParameterNotNull(dialogController, "dialogController");
        Iterator it = this.listeners.iterator();
        if(it.hasNext()) {
            ArgumentChecks.check(it.next());
            throw null;
        }
    }

    @Override
    public final void onNavigationFinished() {
        Iterator it = this.listeners.iterator();
        if(it.hasNext()) {
            ArgumentChecks.check(it.next());
            throw null;
        }
    }

    @Override
    public final void onUrlLoad(String str) {
        Checks.checkParameterNotNull(str, "url");
        Iterator it = this.listeners.iterator();
        if(it.hasNext()) {
            ArgumentChecks.check(it.next());
            throw null;
        }
    }

    @Override
    public final void onUrlOpened(String str) {
        Checks.checkParameterNotNull(str, "url");
        Iterator it = this.listeners.iterator();
        if(it.hasNext()) {
            ArgumentChecks.check(it.next());
            throw null;
        }
    }

    @Override
    public final void onRequestResult(ConfigMap configMap) {
        // configMap is not null-checked, unlike the string and dialog arguments of the sibling
        // callbacks, so a null ConfigMap gets through to the listener lookup.
        Iterator it = this.listeners.iterator();
        if(it.hasNext()) {
            ArgumentChecks.check(it.next());
            throw null;
        }
    }

    /**
     * Fills and returns the caller's own list rather than a new one. When listeners is empty the
     * list comes back unchanged.
     */
    public final List collectInto(ArrayList list, LoginEventAction action) {
        for(Object listener : this.listeners) {
            ArgumentChecks.check(listener);
            action.invoke(null);
            list.addAll((List) (Object) Unit.INSTANCE);
        }
        return list;
    }

    /**
     * Starts from a fresh empty list, so with no listeners registered the result is empty.
     */
    public final ArrayList collectOnPause() {
        ArrayList arrayList = new ArrayList();
        collectInto(arrayList, LoginEventAction.onPause);
        return arrayList;
    }

    @Override
    public final void onLoggedIn() {
        // Each of the six login callbacks passes listeners and its own LoginEventAction constant
        // to AppInfoUtils.dispatch. The constant for onLoggedIn has index 9, whose invoke only
        // checks its argument and returns Unit. So do the constants of the other five callbacks
        // (indices 10 to 13 and 15).
        AppInfoUtils.dispatch(this.listeners, LoginEventAction.onLoggedIn);
    }

    @Override
    public final void onLoggedOut() {
        AppInfoUtils.dispatch(this.listeners, LoginEventAction.onLoggedOut);
    }

    @Override
    public final void onLoginFailed() {
        AppInfoUtils.dispatch(this.listeners, LoginEventAction.onLoginFailed);
    }

    @Override
    public final void onLoginRequired() {
        AppInfoUtils.dispatch(this.listeners, LoginEventAction.onLoginRequired);
    }

    @Override
    public final void onLoginSuccessful() {
        AppInfoUtils.dispatch(this.listeners, LoginEventAction.onLoginSuccessful);
    }

    @Override
    public final void onReLoginRequired() {
        AppInfoUtils.dispatch(this.listeners, LoginEventAction.onReLoginRequired);
    }
}
