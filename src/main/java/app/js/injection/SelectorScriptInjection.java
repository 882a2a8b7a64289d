package app.js.injection;

import app.core.StatusNotifier;
import app.dispatch.Dispatcher;
import app.text.NetworkUtils;
import app.webview3.ResultHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Page-script injection bound to one CSS selector; per-instance state follows the page load
 * phases.
 */
public final class SelectorScriptInjection implements JsInjection {
    public static final Dispatcher Companion = new Dispatcher(14, 0);
    public final String selector;
    public final StatusNotifier cartRepository;
    public static boolean disabled;

    public boolean injected;

    public SelectorScriptInjection(String selector, StatusNotifier cartRepository) {
        this.selector = selector;
        this.cartRepository = cartRepository;
        // Starts true, so a Continuous phase that comes before any Start still injects.
        injected = true;
    }

    @Override
    public String getScript() {
        return "var sel = document.querySelector('" + NetworkUtils.escape(selector) + "'); " +
                "if (sel) { sel.innerHTML.replace(/(\\r\\n|\\n|\\r|\\(|\\)|<[^>]+>|^\\s+|\\s+$)/gm, '') }";
    }

    @Override
    public boolean matches(String url, LoadPhase phase) {
        // the static switch turns this injection off for every instance
        if (disabled) return false;

        // Start clears the flag and End sets it again. Between the two, Continuous phases do not
        // inject.
        if (phase == LoadPhase.Start) injected = false;
        if (phase == LoadPhase.End) injected = true;

        // Only a Continuous phase can inject, and only while no Start is pending without its End.
        return injected && phase == LoadPhase.Continuous;
    }

    @Override
    public Function2<String, JsInjectionHost, Unit> newResultHandler() {
        return new ResultHandler(6, this);
    }
}
