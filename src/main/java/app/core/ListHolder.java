/*
 * Wraps one public, untyped list that starts empty.
 */
package app.core;

import java.util.ArrayList;

public final class ListHolder {
    public final ArrayList items = new ArrayList();
}
