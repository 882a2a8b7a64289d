package jobs;

import android.app.Activity;

import app.analytics.LifecycleEvent;
import app.telemetry.EventClient;

/** Kind 2: on the dispatcher's thread, hands an activity's lifecycle event to the client. */
public final class ThreeArgTask implements Runnable {
    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ThreeArgTask(Object target, Object first, Object second, Object third, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only kind 2 does any work. For any other kind, run does nothing, and target and third
        // are never read.
        if (kind == 2) {
            // The first argument must be a LifecycleEvent and the second an Activity, or the casts
            // throw.
            EventClient.instance.onActivityEvent((LifecycleEvent) first, (Activity) second);
        }
    }
}
