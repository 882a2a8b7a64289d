package app.webview2;

import app.js.injection.InjectionCollector;
import app.js.injection.InjectionTome;
import app.js.injection.JsInjection;
import app.js.injection.JsInjectionHost;
import app.js.injection.LoadPhase;

import com.mivario.mobile.framework.experimental.ExperimentalFlags;

import java.util.ArrayList;

/**
 * Runs a web view's injections as its pages load: at each load phase, every injection of the tome
 * that matches the page's URL runs through the host, in the tome's order.
 */
public final class InjectionTracker {
    public final InjectionTome tome;
    public final JsInjectionHost host;

    public InjectionTracker(InjectionTome tome, JsInjectionHost host) {
        this.tome = tome;
        this.host = host;
    }

    /**
     * The experimental flag is read on each call; while it is off, no injection runs at all.
     */
    public void track(String url, LoadPhase phase) {
        if (!ExperimentalFlags.Companion.get().getInjectionsAreEnabled()) {
            return;
        }
        // A copy, so an injection that adds injections while it runs doesn't upset the loop.
        for (JsInjection injection : new ArrayList<>(((InjectionCollector) tome).injections)) {
            // Each call runs every match again, so an injection matching several phases of one
            // page runs once per matching call.
            if (injection.matches(url, phase)) {
                host.runInjection(injection);
            }
        }
    }
}
