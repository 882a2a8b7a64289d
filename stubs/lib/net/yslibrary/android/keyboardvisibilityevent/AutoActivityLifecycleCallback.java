// Stand-in for the keyboard-visibility library the app was built with, which no registry here
// serves: only the members the app calls, written from those calls.
package net.yslibrary.android.keyboardvisibilityevent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Stops the activity's keyboard watch when the activity is destroyed, then removes itself. */
public final class AutoActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private final Activity activity;
    private final Unregistrar unregistrar;

    public AutoActivityLifecycleCallback(Activity activity, Unregistrar unregistrar) {
        this.activity = activity;
        this.unregistrar = unregistrar;
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed == this.activity) {
            this.unregistrar.unregister();
            destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
