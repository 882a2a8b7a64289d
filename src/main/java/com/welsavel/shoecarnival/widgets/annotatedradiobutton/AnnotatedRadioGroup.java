/*
 * Keeps a set of AnnotatedRadioButtons mutually exclusive. Each button added as a child gets an id
 * if it lacks one, is stored in an id-keyed registry, and receives the group's shared listener.
 * When a button reports a click, a toggle or an external setChecked, the listener updates that
 * button directly. Then reset unchecks every other registered button, and checked state is read
 * back by scanning the registry.
 */
package com.welsavel.shoecarnival.widgets.annotatedradiobutton;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.concurrent.atomic.AtomicInteger;

public class AnnotatedRadioGroup extends LinearLayout {
    /**
     * Shared by all groups and starting at 1, so generated ids are positive and never 0, the value
     * getCheckedRadioButtonId returns when none is checked.
     */
    protected final static AtomicInteger nextGeneratedId = new AtomicInteger(1);

    /**
     * Keyed by view id; a second button with the same id replaces the first one in the registry.
     */
    protected final SparseArray<AnnotatedRadioButton> radioButtons = new SparseArray<>();

    public AnnotatedRadioGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        setOrientation(VERTICAL);
        init();
    }

    public AnnotatedRadioGroup(Context context) {
        this(context, null);
    }

    public AnnotatedRadioGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * registers any annotated radio buttons already among our children.
     */
    protected void init() {
        for (int ii = 0; ii < getChildCount(); ii++) {
            final View child = getChildAt(ii);
            if (child instanceof AnnotatedRadioButton) {
                final AnnotatedRadioButton radioButton = (AnnotatedRadioButton) child;
                radioButton.setPassThroughListener(passThroughListener);
                radioButtons.put(radioButton.getId(), radioButton);
            }
        }
    }

    /*
     * add children and register them
     */
    @Override
    public void addView(final View child) {
        // The one-argument super call ends in the three-argument overload below, where
        // registration happens.
        super.addView(child);
        final AnnotatedRadioButton rb = (AnnotatedRadioButton) child;
    }

    /*
     * every addView overload, including inflation, ends here; register radio buttons
     */
    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof AnnotatedRadioButton) {
            final AnnotatedRadioButton rb = (AnnotatedRadioButton) child;
            // A button without an id gets one; an id given in a layout is kept so that lookups by
            // that id still find the button.
            if (rb.getId() == View.NO_ID) {
                rb.setId(generateViewId());
            }
            // Registered after any id is assigned, so the key matches the id the button later
            // reports.
            radioButtons.put(child.getId(), rb);
            rb.setPassThroughListener(passThroughListener);
        }
    }

    /**
     * Field initializers run before the constructor body, so init sees this listener already set.
     */
    final AnnotatedRadioButton.PassThroughListener passThroughListener = new AnnotatedRadioButton.PassThroughListener() {
        @Override
        public void onClick(int id, boolean checked) {
            final AnnotatedRadioButton rb = radioButtons.get(id);
            if (rb != null) {
                // Setting false also runs reset, which leaves every button unchecked; setting true
                // on id 7 with buttons 5, 7 and 9 leaves only 7 checked.
                rb.hardSetChecked(checked);
                reset(rb.getId());
            }
        }

        @Override
        public void onToggle(int id) {
            final AnnotatedRadioButton rb = radioButtons.get(id);
            if (rb != null) {
                if (rb.getId() == id) {
                    rb.hardToggle();
                }
                reset(rb.getId());
            }
        }
    };

    //unchecks every registered button except the one with safeId.
    protected void reset(final int safeId) {
        for (int ii = 0; ii < radioButtons.size(); ii++) {
            final int key = radioButtons.keyAt(ii);
            final AnnotatedRadioButton btn = radioButtons.get(key);
            if (btn.getId() != safeId) {
                btn.hardSetChecked(false);
            }
        }
    }


    /**
     * returns the id of the checked button, or 0 when none is checked.
     */
    public int getCheckedRadioButtonId() {
        // If several buttons are checked, the one with the highest key wins, since keys are
        // scanned in ascending order.
        int result = 0;
        for (int ii = 0; ii < radioButtons.size(); ii++) {
            final int key = radioButtons.keyAt(ii);
            if (radioButtons.get(key).isChecked()) {
                result =  radioButtons.get(key).getId();
            }
        }
        return result;
    }

    public static int generateViewId() {
        for (;;) {
            final int result = nextGeneratedId.get();
            int newValue = result + 1;
            // Past 0x00FFFFFF the counter restarts at 1; a call that gets 0x00FFFFFF leaves 1 for
            // the next call.
            if (newValue > 0x00FFFFFF) newValue = 1;
            // compareAndSet fails if another thread changed the counter first, and the loop then
            // retries, so each call gets a distinct id until the range wraps.
            if (nextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
