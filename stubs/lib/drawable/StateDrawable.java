package drawable;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for appcompat's DrawableContainer (package-private in appcompat-resources): one
 * animation step of its enter and exit fades (updateState), which the copy of its animation
 * runnable in app/browser/TaskRunnable kind 2 runs.
 */
public abstract class StateDrawable extends Drawable {
    public abstract void updateState(boolean schedule);
}
