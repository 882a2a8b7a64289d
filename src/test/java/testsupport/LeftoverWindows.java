package testsupport;

import android.app.Activity;
import android.view.ViewTreeObserver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The tests leave their activities running, and work that an earlier test's background threads
 * post later can lay such an activity out while Robolectric sets up the next test, before its
 * application exists: the keyboard watch's layout listener then asks for a display that isn't
 * there. Before each test's application is made, the activities that earlier tests started lose
 * their layout listeners.
 */
public final class LeftoverWindows implements TestEnvironmentLifecyclePlugin {
    /** The activities the tests started in this JVM. */
    public static final List<Activity> started = new ArrayList<>();

    @Override
    public void onSetupApplicationState() {
        try {
            // A private field of ViewTreeObserver, reached by reflection; where an Android version
            // lacks it, every test's setup fails here.
            Field listeners = ViewTreeObserver.class.getDeclaredField("mOnGlobalLayoutListeners");
            listeners.setAccessible(true);
            for (Activity activity : started) {
                // Null drops every global layout listener of that window, not only the keyboard
                // watch's.
                listeners.set(activity.getWindow().getDecorView().getViewTreeObserver(), null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Each activity is stripped once; the next test adds its own.
        started.clear();
    }
}
