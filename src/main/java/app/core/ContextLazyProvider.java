/*
 * Builds an object from the stored context on each invoke, with kind choosing which. Kind 0 gives
 * a new ConnectivityMonitor, and any other kind gives the private SharedPreferences file
 * opt_in_data. ConnectivityStore wraps kind 0 in a Lazy, so the monitor is built only once.
 */
package app.core;

import android.content.Context;

import app.checks.Checks;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ContextLazyProvider extends Lambda implements Function0 {
    public final int kind;
    public final Context context;

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Context context = this.context;
        switch(kind) {
            case 0:
                Checks.checkParameterNotNull(context, "context");
                return new ConnectivityMonitor(context);
            default:
                return context.getSharedPreferences("opt_in_data", 0);
        }
    }

    public ContextLazyProvider(Context context, int kind) {
        super(0);
        this.kind = kind;
        this.context = context;
    }
}
