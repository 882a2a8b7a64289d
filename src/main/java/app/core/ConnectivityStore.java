package app.core;

import android.content.Context;

import app.base.LazyHolder;
import app.checks.Checks;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Defers building the monitor and listener set until first use.
 */
public final class ConnectivityStore implements ConfigFeatureProvider {
    public final LazyHolder listenersLazy;
    public final LazyHolder monitorLazy;
    public final AtomicBoolean started;

    /**
     * Only the lazy holders are set up here; no system service is touched until the monitor is
     * first read.
     */
    public ConnectivityStore(Context context) {
        Checks.checkParameterNotNull(context, "context");
        ContextLazyProvider context2 = new ContextLazyProvider(context, 0);
        this.monitorLazy = new LazyHolder(context2);
        NewHashSetFactory newHashSetFactory = NewHashSetFactory.INSTANCE;
        this.listenersLazy = new LazyHolder(newHashSetFactory);
        // Starts false so that any start-once guard can flip it exactly once.
        this.started = new AtomicBoolean(false);
    }
}
