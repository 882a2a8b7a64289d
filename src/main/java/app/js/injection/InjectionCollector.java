package app.js.injection;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps injections in the order they were added, and duplicates are kept.
 */
public final class InjectionCollector implements InjectionTome {
    public final ArrayList<JsInjection> injections = new ArrayList<>();

    @Override
    public void addInjections(List<? extends JsInjection> injections) {
        this.injections.addAll(injections);
    }
}
