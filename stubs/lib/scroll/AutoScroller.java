package scroll;

import android.view.View;
import android.widget.ListView;

/**
 * Stand-in for androidx.core's AutoScrollHelper as its scroll runnable sees it (private fields of
 * the library's class): the state of one auto-scroll, the view it scrolls and its list.
 */
public abstract class AutoScroller {
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;
    public ScrollRamp ramp;
    public View target;
    public ListView listView;

    public abstract boolean shouldAnimate();
}
