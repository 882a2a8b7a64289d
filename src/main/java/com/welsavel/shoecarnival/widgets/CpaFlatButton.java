/*
 * Button-like LinearLayout that inflates cpa_flat_button into itself and styles its text child
 * from a text color attribute and a text attribute. The constructor reads the attributes into a
 * typed array, and setupViews applies them. setupViews runs from onFinishInflate when the view is
 * inflated from XML, and directly from the constructor when it is built in code.
 */
package com.welsavel.shoecarnival.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;

public class CpaFlatButton extends LinearLayout {
    protected TextView textView;
    /**
     * Kept as a field because setupViews reads it after the constructor has returned.
     */
    protected final TypedArray typedArray;
    protected int text;

    public CpaFlatButton(Context context) {
        this(context, null);
    }

    public CpaFlatButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CpaFlatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CpaFlatButton,0,0);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attached to this layout, so R.id.text is found among its own children.
        inflater.inflate(R.layout.cpa_flat_button, this, true);
        if (attrs == null) {
            // Created in code: onFinishInflate is never called, so apply the attributes here.
            setupViews();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupViews();
    }

    protected void setupViews() {
        textView = (TextView) findViewById(R.id.text);
        // Without a color attribute the R.color.textButton color is used; without a text attribute
        // the layout's own text stays.
        int defaultColor = ContextCompat.getColor(getContext(), R.color.textButton);
        // index 0: text color attribute, index 1: text attribute
        int textColor = typedArray.getColor(0,
                                                            defaultColor);
        textView.setTextColor(textColor);
        String text = typedArray.getString(1);
        if(text != null) {
            textView.setText(text);
        }
    }

    /**
     * Does nothing until setupViews has found textView.
     */
    public void setText(String text) {
        if(textView != null) {
            textView.setText(text);
        }
    }

    public void setText(@StringRes int text) {
        if(textView != null) {
            textView.setText(text);
        }
    }

}
