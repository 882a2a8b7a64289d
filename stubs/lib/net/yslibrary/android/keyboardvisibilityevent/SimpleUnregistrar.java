// Stand-in for the keyboard-visibility library the app was built with, which no registry here
// serves: only the members the app calls, written from those calls.
package net.yslibrary.android.keyboardvisibilityevent;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/** Removes a keyboard layout listener from the activity's content view. */
public final class SimpleUnregistrar implements Unregistrar {
    /**
     * Held strongly here; the library holds both as weak references.
     */
    private final Activity activity;
    private final ViewTreeObserver.OnGlobalLayoutListener listener;

    public SimpleUnregistrar(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void unregister() {
        View content = ((ViewGroup) this.activity.findViewById(android.R.id.content)).getChildAt(0);
        if (content != null) {
            content.getViewTreeObserver().removeOnGlobalLayoutListener(this.listener);
        }
    }
}
