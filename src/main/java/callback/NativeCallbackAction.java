package callback;

import behavior.ClickBehavior;

/**
 * The action of a button that the host app handles natively. No code in the app registers for
 * it, so the section does nothing with it.
 */
public final class NativeCallbackAction implements ClickBehavior {
    /**
     * The one shared instance; the action is this object itself.
     */
    public static final NativeCallbackAction INSTANCE = new NativeCallbackAction();

    @Override
    public Object getAction() {
        // Returns itself, so the handler sees this type as the action.
        return this;
    }
}
