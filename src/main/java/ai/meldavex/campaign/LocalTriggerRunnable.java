/*
 * Wraps a whole-manager action as a Runnable for later execution. Opcode 0 evaluates the manager's
 * triggers, and every other opcode refreshes them.
 */
package ai.meldavex.campaign;

public final class LocalTriggerRunnable implements Runnable
{
    public final int opcode;
    public final LocalTriggerManager manager;

    public LocalTriggerRunnable(LocalTriggerManager manager, int opcode)
    {
        this.opcode = opcode;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (opcode)
        {
            case 0:
                LocalTriggerManager.evaluateTriggers(manager);
                break;
            default:
                LocalTriggerManager.refreshTriggers(manager);
        }
    }
}
