package app.js.injection;

import java.util.List;

/**
 * The injections of one tab, kept in the order they run.
 */
public interface InjectionTome {
    /**
     * The added injections run after the ones already present, in list order.
     */
    void addInjections(List<? extends JsInjection> injections);
}
