package work;

import app.telemetry.EventClient;

/** Kind 7: on the dispatcher's thread, has the client queue and send an error event. */
public final class TwoArgTask implements Runnable {
    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;

    public TwoArgTask(Object target, Object first, Object second, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Every other kind does nothing; for kind 7, first and second must be Strings or the casts
        // throw.
        if (kind == 7) {
            EventClient.instance.logError((String) first, (String) second);
        }
    }
}
