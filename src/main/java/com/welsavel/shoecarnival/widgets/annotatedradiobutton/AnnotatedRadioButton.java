/*
 * A Checkable row made of a radio button and a column with a bold title above a subtext. Checked
 * state lives only in the inner radio button, but setChecked and toggle do not change it. Instead
 * they report the button's id to a PassThroughListener, normally set by the enclosing group, which
 * calls back hardSetChecked or hardToggle and unchecks the sibling buttons.
 */
package com.welsavel.shoecarnival.widgets.annotatedradiobutton;

import android.content.Context;
import android.graphics.Typeface;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.widgets.CPAFontTextView;

public class AnnotatedRadioButton extends LinearLayout implements Checkable {
    protected static final String TAG =  AnnotatedRadioButton.class.getSimpleName();

    protected AppCompatRadioButton radioButton;
    protected CPAFontTextView textView;
    protected CPAFontTextView subtextView;

    /**
     * Null until a group registers; while it is null, setChecked and toggle have no effect.
     */
    protected PassThroughListener passThroughListener;

    public AnnotatedRadioButton(Context context) {
        this(context, null);
    }

    public AnnotatedRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnnotatedRadioButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.LEFT);
        setupViews();
    }

    protected void setupViews() {
        radioButton = new AppCompatRadioButton(getContext());

        textView = new CPAFontTextView(getContext());
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));

        subtextView = new CPAFontTextView(getContext());

        // The radio button is added first, so it sits left of the text column.
        configureRadioButton();
        configureTextViews();
    }

    protected void configureTextViews() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(VERTICAL);
        linearLayout.addView(textView);
        linearLayout.addView(subtextView);
        addView(linearLayout);
    }

    protected void configureRadioButton() {
        addView(radioButton);

        //this passes the click through to the radiobutton,
        //and forces the root view to check itself before the radiobutton
        radioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnnotatedRadioButton.this.toggle();
            }
        });
    }

    public void setText(String subtext) {
        textView.setText(subtext);
    }

    public void setSubtext(String subtext) {
        subtextView.setText(subtext);
    }

    //External Set Checked.
    @Override
    public void setChecked(boolean checked) {
        if (passThroughListener != null) {
            // The id is how the group finds this button in its registry, so the button must be
            // registered under its current id.
            passThroughListener.onClick(getId(), checked);
        }
    }

    //forces the radioButton to update directly.
    public void hardSetChecked(boolean checked) {
        // Skips the listener; the group uses this so that its callback does not re-enter
        // setChecked and loop.
        radioButton.setChecked(checked);
    }

    //called first internally when clicked, don't force radiobutton.
    @Override
    public void toggle() {
        if (passThroughListener != null) {
            passThroughListener.onToggle(getId());
        }
    }

    public void hardToggle() {
        // Changes the inner radio button directly, without notifying the group.
        radioButton.toggle();
    }

    @Override
    public boolean isChecked() {
        return radioButton.isChecked();
    }

    public interface PassThroughListener {
        void onClick(int id, boolean checked);
        /**
         * onClick carries a requested state from setChecked, while onToggle reports a click or a
         * toggle.
         */
        void onToggle(int id);
    }

    public void setPassThroughListener(PassThroughListener passThroughListener) {
        this.passThroughListener = passThroughListener;
    }
}
