package behavior;

/**
 * What a navigation-bar button does when clicked; the section's NavigationHandler carries out the
 * action it gives.
 */
public interface ClickBehavior {
    /**
     * The handler acts by the type of the returned object; NativeCallbackAction returns itself.
     */
    Object getAction();
}
