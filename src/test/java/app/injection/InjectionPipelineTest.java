package app.injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import app.asset.AssetReader;
import app.login.MainPresenter;
import app.tabs.TabSection;

import com.mivario.shoecarnivalqa.MainActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.ProgramStart;
import testsupport.ScriptRecorder;
import testsupport.ScriptRecorder.Evaluated;

/**
 * A tab's injections run as its page loads: at the start, at the end and on the activity's tick,
 * each stage in the order buildInjections fills them, and the page's answer reaches the cart
 * counter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptRecorder.class)
public class InjectionPipelineTest {
    static final String URL = "http://localhost:8080/shop.html";
    /**
     * One section with a start, an end and a continuous script, a CSS rule, a selector to remove
     * and a cart counter selector. The login check script is empty.
     */
    static final String CONFIG = "{\"schemaVersion\": 1, \"configVersion\": 2, \"configFileUrl\": \"http://localhost:8080/config.json\","
            + "\"navigationBar\": {\"type\": \"Section\", \"titlePosition\": \"Center\"},"
            + "\"externalLinksPolitics\": {\"sameDomain\": \"CURRENT_WEBVIEW\", \"differentDomain\": \"INAPP_BROWSER\"},"
            + "\"sectionsLoading\": {\"defaultSection\": 0, \"sectionTiers\": [[0]]},"
            + "\"sections\": [{\"title\": \"Shop\", \"type\": \"Url\", \"url\": \"" + URL + "\", \"webContents\": {"
            + "  \"shoppingCartCounterSelector\": \"#cart .count\","
            + "  \"selectorsToRemove\": [{\"label\": \"banner\", \"selectorToRemove\": \".banner\", \"subSelectorToCheck\": \"\", \"innerHtmlToCheck\": \"\"}],"
            + "  \"css\": [{\"label\": \"bg\", \"selector\": \"body\", \"properties\": \"background: red;\"}],"
            + "  \"scripts\": [{\"label\": \"a\", \"body\": {\"script\": \"atStart()\"}, \"execution\": \"DocumentStart\"},"
            + "    {\"label\": \"b\", \"body\": {\"script\": \"atEnd()\"}, \"execution\": \"DocumentEnd\"},"
            + "    {\"label\": \"c\", \"body\": {\"script\": \"always()\"}, \"execution\": \"Continuous\"}]}}],"
            + "\"login\": {\"type\": \"Base\", \"loginData\": {\"targetLoggedInUrl\": \"http://localhost:8080/account.html\"},"
            + "  \"loggedInStateCheck\": {\"type\": \"Script\", \"scriptCheck\": {\"script\": \"\"}}}}";

    @Test
    public void aTabsPageGetsItsScriptsStageByStage() {
        MainActivity activity = ProgramStart.start().get();
        ProgramStart.applyConfig(activity, CONFIG);
        MainPresenter presenter = activity.getController();
        WebView web = ((TabSection) presenter.tabs.get(0)).webView;
        AssetReader assets = new AssetReader(activity);
        // Drops what loading the config evaluated, so each stage's scripts are compared alone.
        ScriptRecorder.take(web);

        shadowOf(web).getWebViewClient().onPageStarted(web, URL, null);
        // At page start: the two interface assets, the DocumentStart script, and a listener that
        // reports DOMContentLoaded to the section.
        assertEquals(List.of(assets.readAsset("interface.js"), assets.readAsset("interface_login_state.js"), "atStart()",
                "window.addEventListener('DOMContentLoaded', event => {\n    window.bryj_build_section.reportDOMContentLoaded(document.location.href);\n});"),
                ScriptRecorder.scripts(ScriptRecorder.take(web)));

        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        // Progress reaches 100 before onPageFinished, and the finish stage then runs only the
        // DocumentEnd script.
        assertEquals(List.of("atEnd()"), ScriptRecorder.scripts(ScriptRecorder.take(web)));

        // The activity's tick (every 100 ms) refreshes the loaded tab: the continuous scripts run.
        // Ticks already due run first, so the next 100 ms hold exactly one.
        shadowOf(Looper.getMainLooper()).idle();
        ScriptRecorder.take(web);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<Evaluated> continuous = ScriptRecorder.take(web);
        List<String> scripts = ScriptRecorder.scripts(continuous);
        // The continuous stage, in order: the exported API asset, the Continuous script, the style
        // element, the hiding script, the login state check and the cart counter query.
        assertEquals(6, scripts.size());
        assertEquals(assets.readAsset("interface_exported_api.js"), scripts.get(0));
        assertEquals("always()", scripts.get(1));
        assertTrue(scripts.get(2), scripts.get(2).contains("style.setAttribute('id', 'SampleVendor-added-CSS');")
                && scripts.get(2).contains("style.innerHTML = `body {background: red;}`;"));
        // With both checks empty the condition is the literal true, so every .banner is hidden.
        assertEquals("var elems = document.querySelectorAll('.banner');elems.forEach(function(elem) {if (true) {"
                + "elem.style.setProperty('display', 'none', 'important'); }})", scripts.get(3));
        assertEquals("FABuild.internal.login.genericLoginState();", scripts.get(4));
        assertTrue(scripts.get(5), scripts.get(5).startsWith("var sel = document.querySelector('#cart .count');"));

        // The page answers as evaluateJavascript does, with a JSON value: the cart shows its count.
        continuous.get(5).callback.onReceiveValue("\"3\"");
        // The JSON string "3" becomes the integer 3 in the cart repository's status.
        assertEquals(Integer.valueOf(3), presenter.tabNavigator.getCartRepository().status);
    }
}
