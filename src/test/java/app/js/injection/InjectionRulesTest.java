package app.js.injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.auth.LoginStateHandler;
import app.config.ConfigCheckByUrl;
import app.core.StatusNotifier;

import com.mivario.mobile.framework.data.login.LoginEventListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The rules the injection pipeline rests on: when each kind runs, and what it makes of the page's answer. */
public class InjectionRulesTest {
    /**
     * A host that ignores every injection; the result handlers need one, but these tests check
     * only what is reported.
     */
    static final JsInjectionHost HOST = injection -> { };

    /** What the login-state injections report. */
    static final class Reports implements LoginStateHandler {
        /**
         * Only updateLoginState and notifyLoginFailed are recorded; the other handler methods do
         * nothing.
         */
        final List<String> heard = new ArrayList<>();

        public void updateLoginState(boolean value) { heard.add(value ? "in" : "out"); }
        public void notifyLoginFailed() { heard.add("failed"); }
        public void addListener(LoginEventListener listener) { }
        public boolean isLoggedIn() { return false; }
        public void removeListener(LoginEventListener listener) { }
        public void reset() { }
        public void setLoggedIn(boolean value) { }
    }

    @Test
    public void theCartCounterIsReadOnlyWhileNoPageLoads() {
        SelectorScriptInjection cart = new SelectorScriptInjection("#count", new StatusNotifier());
        // Before any page has started, a Continuous pass may read the counter.
        assertTrue(cart.matches("http://a/", LoadPhase.Continuous));
        // Start itself never matches, and it blocks Continuous until End.
        assertFalse(cart.matches("http://a/", LoadPhase.Start));
        assertFalse(cart.matches("http://a/", LoadPhase.Continuous));
        assertFalse(cart.matches("http://a/", LoadPhase.End));
        // After End, Continuous reads again.
        assertTrue(cart.matches("http://a/", LoadPhase.Continuous));
    }

    @Test
    public void theCartCountTakesNumbersAndEmptyAsZeroAndDropsTheRest() {
        StatusNotifier cart = new StatusNotifier();
        SelectorScriptInjection injection = new SelectorScriptInjection("#count", cart);
        // A null answer means nothing was read, so the status stays unset.
        injection.newResultHandler().invoke("null", HOST);
        assertNull(cart.status);
        injection.newResultHandler().invoke("\"12\"", HOST);
        assertEquals(Integer.valueOf(12), cart.status);
        // Text that is not a number is dropped, and the last count (12) stays.
        injection.newResultHandler().invoke("\"(3 items)\"", HOST);
        assertEquals(Integer.valueOf(12), cart.status);
        // An empty string counts as zero items.
        injection.newResultHandler().invoke("\"\"", HOST);
        assertEquals(Integer.valueOf(0), cart.status);
    }

    @Test
    public void theLoginStateScriptsAnswersAndTheHundredFiftiethUnknownOne() {
        Reports reports = new Reports();
        StaticScriptInjection injection = new StaticScriptInjection("check()", reports);
        injection.newResultHandler().invoke("\"isLoggedIn\"", HOST);
        injection.newResultHandler().invoke("\"isNotLoggedIn\"", HOST);
        injection.newResultHandler().invoke("\"loginError\"", HOST);
        assertEquals(List.of("in", "out", "failed"), reports.heard);

        reports.heard.clear();
        for (int i = 0; i < 149; i++) {
            injection.newResultHandler().invoke("null", HOST);
        }
        // A new page starts the count again.
        injection.matches("http://a/", LoadPhase.Start);
        // Without the reset, 298 unknown answers would have passed 150 and reported a failure
        // here.
        for (int i = 0; i < 149; i++) {
            injection.newResultHandler().invoke("null", HOST);
        }
        assertEquals(List.of(), reports.heard);
        // The 150th unknown answer since the last Start reports one failure; the 151st reports
        // nothing more.
        injection.newResultHandler().invoke("null", HOST);
        injection.newResultHandler().invoke("null", HOST);
        assertEquals(List.of("failed"), reports.heard);
    }

    @Test
    public void theLocationCheckReportsTheLoginAndLogoutPages() {
        Reports reports = new Reports();
        // Types: 1 substring, 2 prefix.
        LocationInjection injection = new LocationInjection(new ConfigCheckByUrl("/account", 1).toRegex(),
                new ConfigCheckByUrl("https://shop.test/login", 2).toRegex(), reports);
        injection.newResultHandler().invoke("\"https://shop.test/account/orders\"", HOST);
        // This URL also starts with the login prefix, but "/account" appears in its query, and it
        // still reports in.
        injection.newResultHandler().invoke("\"https://shop.test/login?next=/account\"", HOST);
        // A URL matching neither check reports out.
        injection.newResultHandler().invoke("\"https://shop.test/home\"", HOST);
        assertEquals(List.of("in", "in", "out"), reports.heard);
    }

    @Test
    public void cssGoesIntoOneStyleElementPerNameWithItsQuotesEscaped() {
        String script = InjectionFactory.cssInjection("theme", "a::after {content: \"`x`\"}").getScript();
        // The id guard means a second injection with the same name adds no second style element.
        assertTrue(script, script.contains("if (!document.querySelector('#SampleVendor-added-CSS-theme')) {"));
        // The CSS sits in a JS template literal, so its double quotes and backticks are
        // backslash-escaped; Java doubles each backslash.
        assertTrue(script, script.contains("style.innerHTML = `a::after {content: \\\"\\`x\\`\\\"}`;"));
    }
}
