package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ListView;

/**
 * Stand-in for appcompat's DropDownListView (package-private): its pending hover runnable (z) and
 * drawable-state update, which the copy of that runnable in app/browser/TaskRunnable kind 3 runs.
 */
public abstract class y1_2 extends ListView {
    public Object z;

    public y1_2(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
