package measurement;

import android.os.Bundle;

/**
 * Stand-in for a Google Analytics measurement internal of Play services (obfuscated, not public): the screen tracker: the current screen, and adding a screen's parameters to an event.
 */
public abstract class ScreenTracker {
    public abstract Object currentScreen(boolean activityOnly);

    public static void addScreenParams(Object screen, Bundle bundle, boolean overwrite) {
        if (screen instanceof Bundle && (overwrite || bundle.isEmpty())) {
            bundle.putAll((Bundle) screen);
        }
    }
}
