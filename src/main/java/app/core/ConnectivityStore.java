/*
 * Defers building a ConnectivityMonitor and a listener HashSet until each Lazy is first read, and
 * starts isActive as false. Nothing in this class reads or changes those fields afterwards.
 */
package app.core;

import android.content.Context;

import app.checks.Checks;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ConnectivityStore implements ConfigFeatureProvider {
    public final Lazy listeners;
    public final Lazy monitor;
    public final AtomicBoolean isActive;

    public ConnectivityStore(Context context) {
        Checks.checkParameterNotNull(context, "context");
        ContextLazyProvider context2 = new ContextLazyProvider(context, 0);
        this.monitor = LazyKt.lazy(context2);
        NewHashSetFactory newHashSetFactory = NewHashSetFactory.INSTANCE;
        this.listeners = LazyKt.lazy(newHashSetFactory);
        this.isActive = new AtomicBoolean(false);
    }
}
