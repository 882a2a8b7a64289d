package app.core;

/**
 * A holder of a state, whose state app/browser/MultiRoleDelegate.onFinished requires to be set.
 * Nothing else in the tree names it or makes one.
 */
public class StateHolder {
    /**
     * Stays null until it is set.
     */
    public Object state;
}
