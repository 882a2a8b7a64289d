package com.mivario.mobile.framework.experimental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import app.core.StatusNotifier;
import app.js.injection.SelectorScriptInjection;
import app.login.MainPresenter;
import app.tabs.TabSection;

import com.mivario.shoecarnivalqa.MainActivity;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.ProgramStart;
import testsupport.ScriptRecorder;

/** Each experimental switch changes the job it guards, and its default keeps the other way. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptRecorder.class)
public class ExperimentalFlagsTest {
    private static final String CONFIG = """
        {"schemaVersion": 1, "configVersion": 2, "configFileUrl": "http://localhost:8080/config.json",
         "navigationBar": {"type": "Section", "titlePosition": "Center"},
         "externalLinksPolitics": {"sameDomain": "CURRENT_WEBVIEW", "differentDomain": "INAPP_BROWSER"},
         "sectionsLoading": {"defaultSection": 0, "sectionTiers": [[0, 1]]},
         "sections": [
           {"title": "Home", "type": "Url", "url": "http://localhost:8080/home.html", "image": {"type": "Local", "name": "tab_home"}},
           {"title": "Shop", "type": "Url", "url": "http://localhost:8080/shop.html", "image": {"type": "Local", "name": "tab_shop"},
            "webContents": {"scripts": [{"label": "c", "body": {"script": "always()"}, "execution": "Continuous"}]}}]}
        """;
    /**
     * The switches live on this object across the test, so each one a test turns is put back in
     * defaults().
     */
    private final ExperimentalFlags flags = ExperimentalFlags.get();

    /**
     * Puts every switch back to its default after each test, so a switch turned here does not
     * carry into the next test.
     */
    @After
    public void defaults() {
        flags.setMediaPlaybackRequiresUserGesture(false);
        flags.setPauseWebViewsWhileNotShown(false);
        flags.setEnableBackgroundContinuousInjectionsOnLoading(true);
        flags.setInjectionsAreEnabled(true);
        flags.setSupportNativeSchemaUrls(true);
        flags.setEmptyCartValueIsZero(true);
    }

    /**
     * Fires only the page-start callback, where the guarded jobs run. No page is actually loaded.
     */
    private static void start(WebView web, String url) {
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

    /** The activity's tick, which refreshes the tabs. */
    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void theWebViewsPlayMediaAndPauseAsTheSwitchesSay() {
        MainActivity activity = ProgramStart.start().get();
        MainPresenter presenter = activity.getController();
        assertFalse(presenter.tabs.get(0).webView.getSettings().getMediaPlaybackRequiresUserGesture());
        presenter.selectTab(1);
        // With the pause switch off, leaving a tab does not pause its WebView.
        assertFalse(shadowOf(presenter.tabs.get(0).webView).wasOnPauseCalled());

        flags.setMediaPlaybackRequiresUserGesture(true);
        flags.setPauseWebViewsWhileNotShown(true);
        // The switches take effect when the tabs are built. The config is applied again so new
        // WebViews read them, which is why the tab is fetched again below.
        ProgramStart.applyConfig(activity, CONFIG);
        WebView home = presenter.tabs.get(0).webView;
        assertTrue(home.getSettings().getMediaPlaybackRequiresUserGesture());
        presenter.selectTab(1);
        assertTrue(shadowOf(home).wasOnPauseCalled());
        assertTrue(shadowOf(presenter.tabs.get(1).webView).wasOnResumeCalled());
    }

    @Test
    public void pagesGetScriptsAndNativeViewsAsTheSwitchesSay() {
        MainActivity activity = ProgramStart.start().get();
        ProgramStart.applyConfig(activity, CONFIG);
        MainPresenter presenter = activity.getController();
        TabSection home = presenter.tabs.get(0);
        TabSection shop = presenter.tabs.get(1);

        flags.setInjectionsAreEnabled(false);
        // Drops what was recorded so far, so the next take holds only this page start's scripts.
        ScriptRecorder.take(home.webView);
        start(home.webView, home.startingUrl);
        assertEquals(List.of(), ScriptRecorder.take(home.webView));
        flags.setInjectionsAreEnabled(true);
        start(home.webView, home.startingUrl);
        assertFalse(ScriptRecorder.take(home.webView).isEmpty());
        shadowOf(home.webView).getWebChromeClient().onProgressChanged(home.webView, 100);

        // A hidden tab still loading gets its continuous scripts only while the switch is on.
        start(shop.webView, shop.startingUrl);
        flags.setEnableBackgroundContinuousInjectionsOnLoading(false);
        // Clears the scripts of the shop's page start, so only the tick's scripts are checked.
        ScriptRecorder.take(shop.webView);
        tick();
        assertFalse(ScriptRecorder.scripts(ScriptRecorder.take(shop.webView)).contains("always()"));
        flags.setEnableBackgroundContinuousInjectionsOnLoading(true);
        tick();
        assertTrue(ScriptRecorder.scripts(ScriptRecorder.take(shop.webView)).contains("always()"));

        // With native URLs off, a native page is left to the page's listeners; a web page leaves a native view up.
        flags.setSupportNativeSchemaUrls(false);
        start(home.webView, "native://scanner");
        assertEquals(5, home.navigator.loadState);
        // With the switch off, a native view shown through the bridge stays visible when a web
        // page then starts.
        home.bridge.showNativeView(new View(activity));
        start(home.webView, home.startingUrl);
        assertEquals(View.VISIBLE, home.nativeViewContainer.getVisibility());
        flags.setSupportNativeSchemaUrls(true);
        // With the switch back on, a web page start hides the native view container.
        start(home.webView, home.startingUrl);
        assertEquals(View.GONE, home.nativeViewContainer.getVisibility());
    }

    @Test
    public void anEmptyCartCountsAsZeroOnlyWhileTheSwitchIsOn() {
        StatusNotifier cart = new StatusNotifier();
        SelectorScriptInjection injection = new SelectorScriptInjection("#count", cart);
        flags.setEmptyCartValueIsZero(false);
        // The page answers with an empty JSON string. With the switch off, that leaves the status
        // unset rather than zero.
        injection.newResultHandler().invoke("\"\"", (app.js.injection.JsInjectionHost) any -> { });
        assertNull(cart.status);
    }
}
