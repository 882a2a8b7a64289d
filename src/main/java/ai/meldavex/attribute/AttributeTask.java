/*
 * Lets AttributeManager's static load, sync and save actions run from an executor or handler,
 * choosing one by the kind given at construction.
 */
package ai.meldavex.attribute;

// Runs one of the manager's background actions, selected by kind.
public final class AttributeTask implements Runnable {

    public final int kind;
    public final AttributeManager manager;

    public AttributeTask(AttributeManager manager, int i) {
        this.kind = i;
        this.manager = manager;
    }

    @Override
    public final void run() {
        int i = this.kind;
        AttributeManager attributeManager = this.manager;
        // Any kind other than 0 or 1 runs saveAttributes, so an unexpected value still does
        // something instead of nothing.
        switch (i) {
            case 0:
                AttributeManager.loadAttributes(attributeManager);
                break;
            case 1:
                AttributeManager.syncAttributes(attributeManager);
                break;
            default:
                AttributeManager.saveAttributes(attributeManager);
                break;
        }
    }
}
