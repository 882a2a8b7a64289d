/*
 * Lets LocalTriggerManager's three flag handlers run as a Runnable, carrying the manager, a
 * boolean and a kind that selects the handler.
 */
package ai.meldavex.campaign;

// Runs one of the trigger manager's actions with a flag, selected by kind.
public final class LocalTriggerTask implements Runnable {

    public final int kind;
    public final LocalTriggerManager manager;
    public final boolean flag;

    public LocalTriggerTask(LocalTriggerManager manager, boolean z, int i) {
        this.kind = i;
        this.manager = manager;
        this.flag = z;
    }

    @Override
    public final void run() {
        int i = this.kind;
        boolean z = this.flag;
        LocalTriggerManager localTriggerManager = this.manager;
        // Kind 0 runs onTriggersEnabledChanged and kind 1 onForegroundChanged; any other value
        // runs onConsentChanged, all with the same flag.
        switch (i) {
            case 0:
                LocalTriggerManager.onTriggersEnabledChanged(localTriggerManager, z);
                break;
            case 1:
                LocalTriggerManager.onForegroundChanged(localTriggerManager, z);
                break;
            default:
                LocalTriggerManager.onConsentChanged(localTriggerManager, z);
                break;
        }
    }
}
