/*
 * Pairs a fixed name with its own mutable HashMap, empty at creation.
 */
package app.store;

import java.util.HashMap;

public final class NamedStore {
    public final String name;
    public final HashMap values;

    public NamedStore(String name) {
        this.name = name;
        this.values = new HashMap<>();
    }
}
