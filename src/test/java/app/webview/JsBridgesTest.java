package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.js.bridge.JsInterface;
import app.js.bridge.LoginJsInterface;
import app.js.bridge.NoLoginJsInterface;
import app.login.MainPresenter;
import app.tabs.TabSection;

import com.mivario.shoecarnivalqa.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import testsupport.ProgramStart;

/** Each tab's page gets the app's JavaScript interfaces under their names, and can call them. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgesTest {
    /**
     * The bridges are read back from each tab's web view and cast per tab, so every configured tab
     * is checked, not only the first.
     */
    @Test
    public void everyTabExposesTheBridgesAndTheLoginOneFollowsTheConfig() {
        MainActivity activity = ProgramStart.start().get();
        MainPresenter presenter = activity.getController();
        for (Object tab : presenter.tabs) {
            TabSection section = (TabSection) tab;
            List<String> names = new ArrayList<>();
            for (JsInterface each : section.webView.getJsInterfaces()) {
                names.add(each.getName());
                // assertSame: the web view must hold this very object under its own name, not
                // another bridge registered under the same name.
                assertSame(each, shadowOf(section.webView).getJavascriptInterface(each.getName()));
            }
            // The order is asserted too, because names are collected in the order getJsInterfaces
            // returns them.
            assertEquals(List.of("bryj_login", "bryj_device", "bryj_app", "url_handler", "bryj_build_section", "bryj_event_buffer"), names);
            // The shipped login only detects the form: the page gets no login session.
            assertTrue(shadowOf(section.webView).getJavascriptInterface("bryj_login") instanceof NoLoginJsInterface);
        }

        // The page reports its DOMContentLoaded as the injected listener does.
        ShadowWebView first = shadowOf(((TabSection) presenter.tabs.get(0)).webView);
        ((BuildSectionBridge) first.getJavascriptInterface("bryj_build_section")).reportDOMContentLoaded("http://localhost:8080/home.html");

        // A Persistent login config replaces what is registered as bryj_login. The login bridge
        // must then share the presenter's dataManager as its session.
        ProgramStart.applyConfig(activity, "{\"schemaVersion\": 1, \"configVersion\": 2, \"configFileUrl\": \"http://localhost:8080/config.json\","
                + "\"navigationBar\": {\"type\": \"Section\", \"titlePosition\": \"Center\"},"
                + "\"externalLinksPolitics\": {\"sameDomain\": \"CURRENT_WEBVIEW\", \"differentDomain\": \"INAPP_BROWSER\"},"
                + "\"sections\": [{\"title\": \"Shop\", \"type\": \"Url\", \"url\": \"http://localhost:8080/shop.html\"}],"
                + "\"login\": {\"type\": \"Persistent\", \"loginData\": {\"isFormDetectionEnabled\": true, \"targetLoggedInUrl\": \"http://localhost:8080/account.html\"},"
                + "  \"loggedInStateCheck\": {\"type\": \"Script\", \"scriptCheck\": {\"script\": \"\"}}}}");
        // This lookup runs after applyConfig. The bridge seen in the loop belonged to the config
        // from start-up.
        Object login = shadowOf(((TabSection) presenter.tabs.get(0)).webView).getJavascriptInterface("bryj_login");
        assertSame(presenter.dataManager, ((LoginJsInterface) login).loginSession);
    }
}
