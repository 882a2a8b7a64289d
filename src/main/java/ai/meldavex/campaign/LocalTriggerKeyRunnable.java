/*
 * Wraps a trigger-key action on a LocalTriggerManager as a Runnable so it can run later. Opcode 0
 * handles the key, and any other opcode clears it.
 */
package ai.meldavex.campaign;

public final class LocalTriggerKeyRunnable implements Runnable
{
    public final int opcode;
    public final String key;
    public final LocalTriggerManager manager;

    public LocalTriggerKeyRunnable(LocalTriggerManager manager, String key, int opcode)
    {
        this.opcode = opcode;
        this.manager = manager;
        this.key = key;
    }

    @Override
    public final void run() {
        switch (opcode)
        {
            case 0:
                LocalTriggerManager.handleTriggerKey(manager, key);
                break;
            default:
                LocalTriggerManager.clearTriggerKey(manager, key);
        }
    }
}
