/*
 * Holds one public list of items, empty when created.
 */
package app.core;

import java.util.ArrayList;

public final class SplashscreenRepository {
    public final ArrayList items = new ArrayList();
}
