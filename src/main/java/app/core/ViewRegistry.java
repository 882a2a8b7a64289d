/*
 * Holds a single public list of view items that starts empty.
 */
package app.core;

import java.util.ArrayList;

public final class ViewRegistry {
    public final ArrayList viewItems = new ArrayList();
}
