package app.plugins;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * The main activity's plugins: the user agent they see and the lifecycle events they get.
 */
public final class Plugins {
    /** The user agent the main activity takes from its view at start; the remote config request sends it. */
    public static String userAgent = "";

    private Plugins() {
    }

    /** Hands the lifecycle event to each active plugin, in the order they were added. */
    public static void dispatch(List plugins, Function1 event) {
        // Elements are passed as they are. An exception from one call stops delivery to the
        // plugins after it.
        for (Object plugin : plugins) {
            event.invoke(plugin);
        }
    }
}
