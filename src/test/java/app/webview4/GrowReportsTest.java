package app.webview4;

import static org.junit.Assert.assertEquals;

import ai.meldavex.GrowTestSupport;

import app.auth.CredentialsStore;
import app.login.MainPresenter;

import keystore.AndroidKeyStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the program reports to the in-app messaging SDK reaches the SDK's server. */
@RunWith(RobolectricTestRunner.class)
public class GrowReportsTest extends GrowTestSupport {
    @Test
    public void aLoginIsSentAsTheUserIdAnEventAndAnAttribute() throws Exception {
        MainPresenter presenter = startProgram().get().getController();
        // The credentials that a persistent login keeps (the login flow's part).
        AndroidKeyStoreStandIn.install();
        CredentialsStore store = presenter.credentials.store;
        // A fixed credentials id, so the saved login is found under "base".
        store.credsIdDelegate = () -> "base";
        store.login = "shopper";
        store.saveCredentials();

        // The switch from logged out to logged in is what sends the user id, event and attribute.
        presenter.dataManager.updateLoginState(false);
        presenter.dataManager.updateLoginState(true);
        assertEquals("shopper", awaitBody("/api/deviceInfo", "shopper").getString("userId"));
        assertEquals("CUSTOM_EVENT", first(awaitBody("/api/events", "userId shopper"), "events").getString("type"));
        assertEquals("Btn", first(awaitBody("/api/attributes", "btn_login"), "attributes").getString("key"));
    }

    @Test
    public void eachSelectedTabIsSentAsTheTabAttribute() throws Exception {
        MainPresenter presenter = startProgram().get().getController();
        // Item 3 is the tab sent as "Coupons_tab".
        presenter.tabNavigator.getBottomNavigation().setCurrentItem(3, true);
        assertEquals("Tab", first(awaitBody("/api/attributes", "Coupons_tab"), "attributes").getString("key"));
    }
}
