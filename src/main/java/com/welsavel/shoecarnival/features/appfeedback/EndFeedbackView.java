/*
 * Shows a fixed "Done" label that fills the frame; every constructor calls init, so the label is
 * added however the view is created, whether from code or from a layout.
 */
package com.welsavel.shoecarnival.features.appfeedback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class EndFeedbackView extends FrameLayout {
    public EndFeedbackView(Context context) {
        super(context);
        init();
    }


    public EndFeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EndFeedbackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Each constructor calls this exactly once, so there is one label per instance; calling it
     * again would stack a second label.
     */
    protected void init() {
        TextView tv = new TextView(getContext());
        tv.setText("Done");
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tv);
    }
}
