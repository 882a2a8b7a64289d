package action;

import java.util.UUID;

/** Base of the navigation bar's button actions. */
public abstract class BarButtonAction {
    /** A new random id. */
    public static String newId() {
        // A random version 4 UUID in its 36-character text form, new on every call.
        return UUID.randomUUID().toString();
    }
}
