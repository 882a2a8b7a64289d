package app.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import app.remoteconfig.ConfigServer;
import app.tabs.TabSection;

import com.mivario.mobile.framework.ui.webview.CustomizableWebView;
import com.mivario.shoecarnivalqa.MainActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.ProgramStart;
import testsupport.ScriptRecorder;

/**
 * A section's CSS reaches its pages twice: appended to each stylesheet the tab loads, and as a
 * style element; its selectors to remove hide what they match.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptRecorder.class)
public class CssInjectionTest {
    /**
     * The common end of every hiding script. Display is set with important priority, so page rules
     * cannot override it, and the callback and forEach are closed.
     */
    static final String HIDE = "elem.style.setProperty('display', 'none', 'important'); }})";

    @Test
    public void stylesheetsGetTheSectionsRulesAndSelectorsHideElements() throws Exception {
        Path site = Files.createTempDirectory("site");
        Files.writeString(site.resolve("style.css"), "p { color: blue; }");
        ConfigServer server = new ConfigServer(0, site);
        try {
            MainActivity activity = ProgramStart.start().get();
            // One section with two CSS rules and three selectors to remove. One checks the
            // element's own HTML, one checks only that a sub-element exists, and one checks both.
            ProgramStart.applyConfig(activity, "{\"schemaVersion\": 1, \"configVersion\": 2, \"configFileUrl\": \"" + server.url() + "config.json\","
                    + "\"navigationBar\": {\"type\": \"Section\", \"titlePosition\": \"Center\"},"
                    + "\"externalLinksPolitics\": {\"sameDomain\": \"CURRENT_WEBVIEW\", \"differentDomain\": \"INAPP_BROWSER\"}, \"sectionsLoading\": {\"sectionTiers\": [[0]]},"
                    + "\"sections\": [{\"title\": \"Shop\", \"type\": \"Url\", \"url\": \"" + server.url() + "shop.html\", \"webContents\": {"
                    + "  \"css\": [{\"label\": \"bg\", \"selector\": \"body\", \"properties\": \"background: red;\"},"
                    + "    {\"label\": \"title\", \"selector\": \"h1\", \"properties\": \"display: none;\"}],"
                    + "  \"selectorsToRemove\": [{\"label\": \"ads\", \"selectorToRemove\": \"a[title='ad']\", \"subSelectorToCheck\": \"\", \"innerHtmlToCheck\": \"Sponsored\"},"
                    + "    {\"label\": \"cards\", \"selectorToRemove\": \".card\", \"subSelectorToCheck\": \".price\", \"innerHtmlToCheck\": \"\"},"
                    + "    {\"label\": \"sold\", \"selectorToRemove\": \".card\", \"subSelectorToCheck\": \".price\", \"innerHtmlToCheck\": \"sold out\"}]}}]}");
            CustomizableWebView web = ((TabSection) activity.getController().tabs.get(0)).webView;
            WebViewClient client = shadowOf(web).getWebViewClient();

            // A request accepting text/css for a file the server has comes back as the file
            // followed by the section's rules, each as selector {properties} on its own line.
            WebResourceResponse styled = client.shouldInterceptRequest(web, request(server.url() + "style.css", "text/css,*/*;q=0.1"));
            assertEquals("text/css", styled.getMimeType());
            assertEquals("p { color: blue; }\nbody {background: red;}\nh1 {display: none;}",
                    new String(styled.getData().readAllBytes(), StandardCharsets.UTF_8));
            // Pages, and stylesheets the server doesn't have, are left to the web view.
            assertNull(client.shouldInterceptRequest(web, request(server.url() + "shop.html", "text/html")));
            assertNull(client.shouldInterceptRequest(web, request(server.url() + "gone.css", "text/css")));

            // Drops the scripts recorded so far, so only those from the page update are checked.
            ScriptRecorder.take(web);
            web.notifyPageUpdate();
            List<String> scripts = ScriptRecorder.scripts(ScriptRecorder.take(web));
            // The style element holds the same rules joined by a space.
            assertTrue(scripts.get(1), scripts.get(1).contains("style.innerHTML = `body {background: red;} h1 {display: none;}`;"));
            // The selectors run in config order. An empty innerHtmlToCheck drops the text test,
            // and an empty subSelectorToCheck tests the element's own innerHTML. The text must
            // match as a whole word, ignoring case, and quotes inside a selector are escaped.
            assertEquals(List.of(
                    "var elems = document.querySelectorAll('a[title=\\'ad\\']');elems.forEach(function(elem) {"
                            + "if (/\\bSponsored\\b/i.test(elem.innerHTML)) {" + HIDE,
                    "var elems = document.querySelectorAll('.card');elems.forEach(function(elem) {var sub = elem.querySelector('.price');"
                            + "if (!!sub) {" + HIDE,
                    "var elems = document.querySelectorAll('.card');elems.forEach(function(elem) {var sub = elem.querySelector('.price');"
                            + "if (!!sub && /\\bsold out\\b/i.test(sub.innerHTML)) {" + HIDE),
                    scripts.subList(2, 5));
        } finally {
            server.stop();
        }
    }

    /**
     * A GET request for a subresource that carries only an Accept header.
     */
    static WebResourceRequest request(String url, String accept) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of("Accept", accept); }
        };
    }
}
