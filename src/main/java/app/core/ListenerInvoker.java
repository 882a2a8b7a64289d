/*
 * Pairs one status value with a kind so it can be handed to AppInfoUtils.dispatch over
 * StatusListeners. Kind 2 calls onStatusSet(arg), and any kind other than 0, 1 or 2 calls
 * onStatusChanged(arg); both return Unit. StatusNotifier builds kind 2 for the first status and
 * kind 3 for later changes.
 */
package app.core;

import app.checks.Checks;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ListenerInvoker extends Lambda implements Function1 {
    public final int arg;
    public final int kind;

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        int arg = this.arg;
        switch(kind) {
            case 0:
                Checks.checkParameterNotNull((StateEvent) obj, "it");
                throw null;
            case 1:
                Checks.checkParameterNotNull((StateEvent) obj, "it");
                throw null;
            case 2:
                StatusListener statusListener = (StatusListener) obj;
                Checks.checkParameterNotNull(statusListener, "it");
                statusListener.onStatusSet(arg);
                return unit;
            default:
                StatusListener statusListener2 = (StatusListener) obj;
                Checks.checkParameterNotNull(statusListener2, "it");
                statusListener2.onStatusChanged(arg);
                return unit;
        }
    }

    /**
     * Parameter order is value first, kind second.
     */
    public ListenerInvoker(int arg, int kind) {
        super(1);
        this.kind = kind;
        this.arg = arg;
    }
}
