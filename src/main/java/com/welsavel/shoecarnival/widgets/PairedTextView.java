/*
 * Lays out two CPAFontTextViews side by side in a horizontal LinearLayout, each configured from
 * PairedTextView styled attributes when the view is constructed. The attribute array is obtained
 * before setupViews, which reads it by index and builds the left view, then the right one. After
 * that, only the text of each side changes, through the setters.
 */
package com.welsavel.shoecarnival.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;

/**
 * horizontal quasi TableRow for two string values.
 */

public class PairedTextView extends LinearLayout {
    protected static final String TAG = PairedTextView.class.getSimpleName();

    /**
     * Holds the styled attributes from construction; setupViews reads indices 0 to 4 for the left
     * side and 5 to 9 for the right, as text, size, color, gravity and typeface.
     */
    final protected TypedArray typedArray;

    protected CPAFontTextView leftTextView;
    protected CPAFontTextView rightTextView;

    public PairedTextView(Context context) {
        this(context, null);
    }

    public PairedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PairedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PairedTextView, 0, 0);
        setOrientation(HORIZONTAL);
        setupViews();
    }

    protected void setupViews() {
        //left textview
        final String leftHandString = typedArray.getString(0);
        final int leftHandGravity = typedArray.getInteger(3, Gravity.START);
        final String leftTypeFace = typedArray.getString(4);
        // Color is read as a plain integer and is black when unset.
        final int leftHandColor = typedArray.getInteger(2, Color.BLACK);
        // Size is in pixels and is applied with COMPLEX_UNIT_PX, so an unset size gives 14 px
        // text, not 14 sp.
        final float leftTxtSize = typedArray.getDimensionPixelSize(1, 14);

        leftTextView = new CPAFontTextView(getContext());
        leftTextView.setText(leftHandString);
        leftTextView.setGravity(leftHandGravity);
        if (!isInEditMode()) { // typefaces are not applied in the layout editor
            leftTextView.applyTypeFace(leftTypeFace);
        }
        leftTextView.setTextColor(leftHandColor);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTxtSize);

        //right textview
        final String rightHandString = typedArray.getString(5);
        // Defaults to END so that, with the left text at START, the two texts sit at opposite
        // edges.
        final int rightHandGravity = typedArray.getInteger(8, Gravity.END);
        final String rightTypeFace = typedArray.getString(9);
        final int rightHandColor = typedArray.getInteger(7, Color.BLACK);
        final float rightTxtSize = typedArray.getDimension(6, 14);

        rightTextView = new CPAFontTextView(getContext());
        rightTextView.setText(rightHandString);
        rightTextView.setGravity(rightHandGravity);
        if (!isInEditMode()) { // typefaces are not applied in the layout editor
            rightTextView.applyTypeFace(rightTypeFace);
        }
        rightTextView.setTextColor(rightHandColor);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTxtSize);

        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both views share one params object with weight 1, so leftover width is split evenly
        // after each view wraps its text.
        params.weight = 1;
        addView(leftTextView, params);
        addView(rightTextView, params);
    }

    public void setLeftText(String text) {
        leftTextView.setText(text);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    public TextView getRightTextView() {
        return rightTextView;
    }
}
