/*
 * Fans update and navigation callbacks out to two listener lists, in the order the listeners were
 * added. Dialog, dismissal, update-URL and opened-URL events go to updateListeners. Navigate,
 * finished, request-result and URL-load events go to navigationListeners. Both lists are public
 * and start empty. The class also implements TabsConfig, the type that AppLoginListener's
 * constructor takes.
 */
package app.core;

import app.checks.Checks;
import app.data.ConfigMap;
import app.dialog.DialogController;

import java.util.ArrayList;

public final class EventDispatcher implements TabsConfig, UpdateObserver, ConnectionEvents {
    /**
     * Elements are cast to UpdateEvents while iterating, so a stored object of any other type
     * fails with ClassCastException during dispatch.
     */
    public final ArrayList updateListeners = new ArrayList();
    public final ArrayList navigationListeners = new ArrayList();

    @Override
    public final void onDialogShown(DialogController dialogController) {
        Checks.checkParameterNotNull(dialogController, "dialogController");
        // A listener must not add to or remove from this list inside its callback, because the
        // for-each iterator would then throw ConcurrentModificationException.
        for(UpdateEvents updateEvents : (ArrayList<UpdateEvents>) this.updateListeners) {
            updateEvents.onDialogShown(dialogController);
        }
    }

    @Override
    public final void onUpdateDismissed() {
        for(UpdateEvents updateEvents : (ArrayList<UpdateEvents>) this.updateListeners) {
            updateEvents.onUpdateDismissed();
        }
    }

    @Override
    public final void onUpdateUrl(String str) {
        Checks.checkParameterNotNull(str, "url");
        for(UpdateEvents updateEvents : (ArrayList<UpdateEvents>) this.updateListeners) {
            updateEvents.onUpdateUrl(str);
        }
    }

    @Override
    public final void onUrlOpened(String str) {
        Checks.checkParameterNotNull(str, "url");
        for(UpdateEvents updateEvents : (ArrayList<UpdateEvents>) this.updateListeners) {
            updateEvents.onUrlOpened(str);
        }
    }

    @Override
    public final void onNavigate(String str) {
        Checks.checkParameterNotNull(str, "url");
        for(NavigationEvents navigationEvents : (ArrayList<NavigationEvents>) this.navigationListeners) {
            navigationEvents.onNavigate(str);
        }
    }

    @Override
    public final void onNavigationFinished() {
        for(NavigationEvents navigationEvents : (ArrayList<NavigationEvents>) this.navigationListeners) {
            navigationEvents.onNavigationFinished();
        }
    }

    @Override
    public final void onRequestResult(ConfigMap configMap) {
        // configMap is passed on without a null check.
        for(NavigationEvents navigationEvents : (ArrayList<NavigationEvents>) this.navigationListeners) {
            navigationEvents.onRequestResult(configMap);
        }
    }

    @Override
    public final void onUrlLoad(String str) {
        Checks.checkParameterNotNull(str, "url");
        for(NavigationEvents navigationEvents : (ArrayList<NavigationEvents>) this.navigationListeners) {
            navigationEvents.onUrlLoad(str);
        }
    }
}
