/*
 * Holds one public, initially empty list of views with no element type.
 */
package app.core;

import java.util.ArrayList;

public final class NativeViewRepository {
    public final ArrayList views = new ArrayList();
}
