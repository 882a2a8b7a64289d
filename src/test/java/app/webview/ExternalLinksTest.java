/*
 * Checks where each link a page follows ends up: an intent the app starts, another tab, the same
 * view, a browser dialog, the in-app browser container or a confirmation dialog. The tests call
 * the registered web view client directly, with a hand-built Request, as the view itself would.
 * Before each test, start applies CONFIG to a started activity and empties the started-activity
 * queue, so nextStarted sees only intents that the test caused. browserDialog finds the dialog
 * fragment, and ProgramStart.idleUntil lets fragment transactions and queued main-thread work run
 * before anything is checked.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.browser.InternalBrowserDialog;
import app.core.EventDispatcher;
import app.core.UpdateEvents;
import app.core.UpdateObserver;
import app.dialog.DialogController;
import app.login.MainPresenter;
import app.tabs.TabSection;
import app.util.AppInfoUtils;

import com.mivario.mobile.framework.SeparateBrowserActivity;
import com.mivario.mobile.framework.ui.browsers.InternalBrowser;
import com.mivario.mobile.framework.ui.webview.CustomizableWebView;
import com.mivario.shoecarnivalqa.MainActivity;
import com.welsavel.shoecarnival.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Reflection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.ProgramStart;
import webstate.PageStateListener;

/**
 * A page's links: the app's own handlers, the tabs that handle a URL, the config's external-link
 * politics (in place, browser dialog, in-app browser, leave the app) and the in-app browsers.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalLinksTest {
    /**
     * The tests bear out how the custom entries match: /here, /modal and /inapp links on the app's
     * host, and an /outside link on another host, each take the politic named beside them, and the
     * custom entry for /outside wins over differentDomain. The Shop section's handlesUrls sends
     * /shop/ links to tab 1.
     */
    private static final String CONFIG = """
        {"schemaVersion": 1, "configVersion": 2, "configFileUrl": "http://localhost:8080/config.json",
         "navigationBar": {"type": "Section", "titlePosition": "Center"},
         "externalLinksPolitics": {"sameDomain": "CURRENT_WEBVIEW", "differentDomain": "INAPP_BROWSER", "custom": [
           {"url": "/here", "politic": "CURRENT_WEBVIEW"}, {"url": "/modal", "politic": "MODAL_WEBVIEW"},
           {"url": "/inapp", "politic": "INAPP_BROWSER"}, {"url": "/outside", "politic": "OUTSIDE_OF_APP"}]},
         "sectionsLoading": {"defaultSection": 0, "sectionTiers": [[0, 1]]},
         "sections": [
           {"title": "Home", "type": "Url", "url": "http://localhost:8080/home.html", "image": {"type": "Local", "name": "tab_home"}},
           {"title": "Shop", "type": "Url", "url": "http://localhost:8080/shop.html", "image": {"type": "Local", "name": "tab_shop"}, "handlesUrls": ["/shop/"]}]}
        """;

    /**
     * Set again by start before each test, so no state carries over from one test to the next.
     */
    private MainActivity activity;
    private MainPresenter presenter;
    /**
     * Tab 0, the Home section, from which every test in this class follows its links.
     */
    private TabSection home;

    @Before
    public void start() {
        activity = ProgramStart.start().get();
        ProgramStart.applyConfig(activity, CONFIG);
        presenter = activity.getController();
        home = presenter.tabs.get(0);
        // Drops any intents left from startup, so that nextStarted in a test returns only starts
        // which that test caused.
        shadowOf(activity).clearNextStartedActivities();
    }

    /** What the web view does with a link the page follows: true when the app took it. */
    private static boolean follow(WebView view, String url) {
        // Goes through the client registered on the view, so the app's own routing runs just as it
        // does for a real page.
        WebViewClient client = shadowOf(view).getWebViewClient();
        return client.shouldOverrideUrlLoading(view, new Request(url));
    }

    private InternalBrowserDialog browserDialog() {
        // Returns null until the transaction that adds the dialog has run, so callers wait with
        // idleUntil before they use the result.
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InternalBrowserDialog) {
                return (InternalBrowserDialog) fragment;
            }
        }
        return null;
    }

    private Intent nextStarted() {
        // Each call takes the next intent off the shadow's queue, so two calls in a row see two
        // different starts, and null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void appHandlersAndOtherAppsTakeTheirSchemes() {
        // tel: and mailto: links are reported as handled and lead to dial and send-to intents.
        assertTrue(follow(home.webView, "tel:5551234"));
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
        assertTrue(follow(home.webView, "mailto:help@example.com"));
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
        assertTrue(follow(home.webView, "mailto:help@example.com?subject=Order"));
        // The mailto query string stays in the intent's data, not just the address.
        assertEquals(Uri.parse("mailto:help@example.com?subject=Order"), nextStarted().getData());
        // A device without a dialer, such as a tablet, takes the phone link and stays up.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, the shadow application throws on a start that no activity
        // resolves; follow still returning true shows that the routing copes with that case.
        assertTrue(follow(home.webView, "tel:5551234"));
        // Switched off again, so the later starts in this test are recorded without needing a
        // resolving activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // No handler of the app's own takes these: the link openers do.
        assertTrue(follow(home.webView, "sms:5551234"));
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals(Uri.parse("sms:5551234"), sms.getData());
        // For an intent: URI the view ends up loading the percent-decoded browser_fallback_url in
        // the same web view, not in another app.
        assertTrue(follow(home.webView, "intent://scan/#Intent;scheme=zxing;S.browser_fallback_url=http%3A%2F%2Flocalhost%3A8080%2Ffallback.html;end"));
        assertEquals("http://localhost:8080/fallback.html", shadowOf(home.webView).getLastLoadedUrl());
    }

    @Test
    public void linksLoadInTheTabThatHandlesThemOrInPlace() {
        TabSection shop = presenter.tabs.get(1);
        // /shop/ matches the Shop section's handlesUrls, so the link switches currentTab to 1 and
        // loads in the Shop tab's view, not in the view that followed it.
        assertTrue(follow(home.webView, "http://localhost:8080/shop/item-7"));
        assertEquals(1, presenter.currentTab);
        assertEquals("http://localhost:8080/shop/item-7", shadowOf(shop.webView).getLastLoadedUrl());

        // A CURRENT_WEBVIEW entry: the app takes the link, so follow returns true, yet the URL
        // still loads in the same view.
        assertTrue(follow(home.webView, "http://localhost:8080/here/a"));
        assertEquals("http://localhost:8080/here/a", shadowOf(home.webView).getLastLoadedUrl());
        // No politic matches: the web view loads the page itself.
        assertFalse(follow(home.webView, "https://other.example/page"));
        assertEquals(2, home.navigator.loadState);
        // native: pages load too, and the interceptor answers them with an empty page.
        assertFalse(follow(home.webView, "native://close"));
        WebResourceResponse page = shadowOf(home.webView).getWebViewClient().shouldInterceptRequest(home.webView, new Request("native://close"));
        assertEquals("text/html", page.getMimeType());
        // A null from the interceptor leaves ordinary http resources, such as this script, to the
        // view's own loading.
        assertNull(shadowOf(home.webView).getWebViewClient().shouldInterceptRequest(home.webView, new Request("http://localhost:8080/a.js")));
    }

    @Test
    public void outsideOfAppAsksFirst() {
        // The link is taken but no intent starts yet; the app first shows an AlertDialog and waits
        // for the user to confirm.
        assertTrue(follow(home.webView, "https://other.example/outside"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The ACTION_VIEW intent for the same URL is looked for only after the positive click and
        // a pass of queued main-thread work.
        ProgramStart.idleUntil(() -> true);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://other.example/outside"), view.getData());
    }

    @Test
    public void modalBrowserDialogReportsItsPagesAndClosesWithThePage() {
        List<String> events = new ArrayList<>();
        // Gets the UpdateObserver bound in the Koin container and casts it to EventDispatcher, so
        // the listener added below records the events in the order they fire.
        EventDispatcher dispatcher = (EventDispatcher) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(UpdateObserver.class), null, null);
        dispatcher.updateListeners.add(new UpdateEvents() {
            public void onDialogShown(DialogController dialog) { events.add("shown"); }
            public void onUpdateDismissed() { events.add("dismissed"); }
            public void onUpdateUrl(String url) { events.add("loading " + url); }
            public void onUrlOpened(String url) { events.add("loaded " + url); }
        });

        assertTrue(follow(home.webView, "http://localhost:8080/modal/terms"));
        // Waiting until the dialog is resumed makes sure its browser and web view exist before
        // they are read.
        ProgramStart.idleUntil(() -> browserDialog() != null && browserDialog().isResumed());
        InternalBrowserDialog dialog = browserDialog();
        CustomizableWebView page = dialog.getBrowser().webView;
        assertEquals("http://localhost:8080/modal/terms", shadowOf(page).getLastLoadedUrl());
        // The dialog's view takes the tab's user agent string, so a page sees the same client in
        // both.
        assertEquals(home.webView.getSettings().getUserAgentString(), page.getSettings().getUserAgentString());

        // The page loads, follows a phone link (taken by another app), then closes its window.
        PageStateListener pageEvents = (PageStateListener) page.delegates.pageStateListener;
        // The page listener is called directly in place of the view's start and finish callbacks;
        // these two calls become the loading and loaded events.
        pageEvents.onPageStarted("http://localhost:8080/modal/terms");
        pageEvents.onPageFinished("http://localhost:8080/modal/terms");
        // Links in the dialog's view go through the same routing as tab links, so the phone link
        // starts an intent and adds no event.
        assertTrue(follow(page, "tel:5551234"));
        assertEquals(Uri.parse("tel:5551234"), nextStarted().getData());
        // A page's window.close reaches onCloseWindow, which dismisses the dialog; the wait
        // accepts a fragment that is still removing as well as one that is gone.
        shadowOf(page).getWebChromeClient().onCloseWindow(page);
        ProgramStart.idleUntil(() -> dialog.isRemoving() || !dialog.isAdded());
        // Expected order: shown on display, then loading and loaded from the two page callbacks,
        // then dismissed; the phone link adds nothing to the list.
        assertEquals(List.of("shown", "loading http://localhost:8080/modal/terms", "loaded http://localhost:8080/modal/terms", "dismissed"), events);

        // Back walks the dialog's page history, then closes it.
        events.clear();
        follow(home.webView, "http://localhost:8080/modal/faq");
        ProgramStart.idleUntil(() -> browserDialog() != null && browserDialog().isResumed());
        InternalBrowserDialog faq = browserDialog();
        shadowOf(faq.getBrowser().webView).setCanGoBack(true);
        // With history to go back to, back calls goBack once and the dialog stays open; with none,
        // the second back press dismisses it.
        faq.requireDialog().onBackPressed();
        assertEquals(1, shadowOf(faq.getBrowser().webView).getGoBackInvocations());
        shadowOf(faq.getBrowser().webView).setCanGoBack(false);
        faq.requireDialog().onBackPressed();
        ProgramStart.idleUntil(() -> !faq.isAdded());
        // Only shown and dismissed appear, since no page callbacks were driven for this dialog.
        assertEquals(List.of("shown", "dismissed"), events);

        // The close icon closes it as back does.
        events.clear();
        follow(home.webView, "http://localhost:8080/modal/help");
        ProgramStart.idleUntil(() -> browserDialog() != null && browserDialog().isResumed());
        InternalBrowserDialog help = browserDialog();
        help.requireView().findViewById(R.id.iv_close_button).performClick();
        ProgramStart.idleUntil(() -> !help.isAdded());
        assertEquals(List.of("shown", "dismissed"), events);
    }

    @Test
    public void inAppBrowserOpensOverTheTabsAndBackClosesIt() {
        ViewGroup container = activity.findViewById(R.id.browser_container);
        // The /inapp link attaches activity.browser inside browser_container and loads the URL
        // there.
        assertTrue(follow(home.webView, "http://localhost:8080/inapp/map"));
        InternalBrowser browser = activity.browser;
        assertSame(container, browser.getParent());
        assertEquals("http://localhost:8080/inapp/map", shadowOf(browser.webView).getLastLoadedUrl());
        activity.onBackPressed();
        // Back detaches the browser from its parent; the activity is not left.
        assertNull(browser.getParent());

        // A window the page opens: its first page goes by the politics, here to another domain.
        Message message = Message.obtain(new android.os.Handler(android.os.Looper.getMainLooper()));
        // The WebViewTransport in the message's obj is how onCreateWindow hands back the new
        // window's view, and returning true means the window was created.
        message.obj = home.webView.new WebViewTransport();
        assertTrue(shadowOf(home.webView).getWebChromeClient().onCreateWindow(home.webView, false, true, message));
        CustomizableWebView window = (CustomizableWebView) ((WebView.WebViewTransport) message.obj).getWebView();
        ((PageStateListener) window.delegates.pageStateListener).onPageStarted("https://other.example/window");
        // When the window's first page is on another domain, the differentDomain politic applies:
        // the in-app browser takes this very view and is put back in the container.
        assertSame(container, activity.browser.getParent());
        assertSame(window, activity.browser.webView);
        assertEquals("https://other.example/window", shadowOf(window).getLastLoadedUrl());
    }

    @Test
    public void separateBrowserShowsItsUrlAndBackWalksItsHistory() {
        // The URL reaches SeparateBrowserActivity through the key_url extra, and it is loaded once
        // setup has run.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeparateBrowserActivity.class).putExtra("key_url", "http://localhost:8080/help.html");
        SeparateBrowserActivity separate = Robolectric.buildActivity(SeparateBrowserActivity.class, intent).setup().get();
        WebView view = separate.findViewById(R.id.webView);
        assertEquals("http://localhost:8080/help.html", shadowOf(view).getLastLoadedUrl());
        // The page visits a second page.
        shadowOf(view).pushEntryToHistory("http://localhost:8080/help.html");
        shadowOf(view).pushEntryToHistory("http://localhost:8080/help2.html");
        // With two history entries, the first back press goes back a page and the activity keeps
        // running; with no earlier entry left, the next back press finishes it.
        separate.onBackPressed();
        assertFalse(separate.isFinishing());
        separate.onBackPressed();
        assertTrue(separate.isFinishing());
    }

    /** A request as the web view hands it to its client. */
    private static final class Request implements WebResourceRequest {
        private final Uri url;

        Request(String url) {
            this.url = Uri.parse(url);
        }

        public Uri getUrl() { return url; }
        /**
         * Every Request is a top-frame, non-redirect GET with a user gesture, so each follow looks
         * like a link the user tapped on the page.
         */
        public boolean isForMainFrame() { return true; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return true; }
        public String getMethod() { return "GET"; }
        public Map<String, String> getRequestHeaders() { return Map.of(); }
    }
}
