/*
 * AppCompatEditText that, at construction, replaces its typeface with the regular or bold font
 * file from FontViewHelper, keeping the weight the inherited typeface had; setBold switches the
 * weight later.
 */
package com.welsavel.shoecarnival.widgets;

import android.content.Context;
import androidx.appcompat.widget.AppCompatEditText;
import android.util.AttributeSet;

public class CpaEditText extends AppCompatEditText {

    private FontViewHelper helper = FontViewHelper.getInstance();

    public CpaEditText(Context context) {
        super(context);
        initializeView();
    }

    public CpaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    protected void initializeView() {
        helper.setupDefaultTypeface(this);
    }

    public void setBold(boolean boldEnabled)
    {
        helper.setBold(this, boldEnabled);
    }
}
