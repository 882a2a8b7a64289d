package app.js.injection;

import com.mivario.mobile.framework.experimental.ExperimentalFlags;

/**
 * Follows a web view's loads: at each phase of a URL (Start, End, and Continuous while the page
 * is shown) every injection of the tab's tome that matches goes to the sink, in the tome's order.
 */
public final class LoadTracker {
    public final InjectionTome tome;
    public JsInjectionHost sink;

    public LoadTracker(InjectionTome tome) {
        this.tome = tome;
    }

    public void track(String url, LoadPhase phase) {
        if (!ExperimentalFlags.Companion.get().getInjectionsAreEnabled()) {
            return;
        }
        for (JsInjection injection : ((InjectionCollector) tome).injections) {
            if (injection.matches(url, phase)) {
                sink.runInjection(injection);
            }
        }
    }
}
