package app.js.injection;

import java.util.LinkedHashMap;

public final class InjectionsByStage {
    public final LinkedHashMap<Integer, InjectionCollector> injectionsByStage = new LinkedHashMap<>();

    /**
     * The collector is created on first request, so later calls for the same stage share it.
     * Stages keep the order of their first request.
     */
    public InjectionTome forStage(int stage) {
        if (!injectionsByStage.containsKey(stage)) {
            injectionsByStage.put(stage, new InjectionCollector());
        }
        return injectionsByStage.get(stage);
    }
}
