/*
 * Reacts to login events from the framework. On a successful login it reads the stored login,
 * registers it as the Grow user id, sends a custom event naming it and records the login button
 * attribute. On logout it resets the section in tab 4 and reloads its starting URL. The other
 * callbacks do nothing.
 */
package app.webview4;

import ai.meldavex.Grow;

import app.account.CredentialsAccess;
import app.auth.CredentialsStore;
import app.tabs.TabSection;
import app.webview.BaseWebSection;
import app.webview.BrowserState;

import com.mivario.mobile.framework.data.login.LoginEventListener;
import com.mivario.shoecarnivalqa.MainActivity;

public final class LoginEventHandler extends LoginEventListener {
    public final MainActivity activity;

    public LoginEventHandler(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLoginSuccessful() {
        CredentialsAccess credentials = this.activity.controller.credentials;
        int mode = credentials.mode;
        CredentialsStore store = credentials.store;
        String userId;
        // Both branches call getLogin, so the credentials mode does not change which id is
        // reported.
        switch (mode) {
            case 0:
                userId = store.getLogin();
                break;
            default:
                userId = store.getLogin();
                break;
        }
        Grow.Device.Companion.setUserId(userId);
        // The event name is the login after a fixed prefix; a login of 42 gives the event name
        // "userId 42".
        Grow.Events.Custom.Companion.create("userId ".concat(userId)).send();
        Grow.Attributes.Companion.setString("Btn", "btn_login");
    }

    @Override
    public void onLoggedIn() {
    }

    @Override
    public void onLoginFailed() {
    }

    @Override
    public void onLoginRequired() {
    }

    @Override
    public void onReLoginRequired() {
    }

    @Override
    public void onLoggedOut() {
        // The item at index 4 of the tab list is cast to TabSection, so the list must hold at
        // least five entries with a TabSection at that position.
        BrowserState state = ((TabSection) activity.controller.tabs.get(4)).navigator;
        // The navigator is flagged ready and shows its progress indicator before the reload
        // starts, so the progress display covers the page load.
        state.ready = true;
        state.showSectionProgress();

        BaseWebSection urlSection = state.host;
        // This returns the section to its starting URL after logout.
        urlSection.loadUrl(urlSection.startingUrl);
    }
}
