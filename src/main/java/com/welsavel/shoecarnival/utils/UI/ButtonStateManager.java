/*
 * Keeps a true/false value for each field id and sets the button's background to match. The button
 * gets the active background only while every tracked value is true, and the inactive one
 * otherwise. changeFieldState stores a value and repaints at once, while addField only records it,
 * so the button keeps its old look until the next change.
 */
package com.welsavel.shoecarnival.utils.UI;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.welsavel.shoecarnival.R;

import java.util.LinkedHashMap;

/**
 * Switches a button between active and inactive backgrounds depending on the state of tracked fields.
 */
public class ButtonStateManager {
    protected LinkedHashMap<Integer, Boolean> fieldsStates = new LinkedHashMap<Integer, Boolean>();
    protected Button button;
    protected boolean activeState = false;
    protected Context context;

    public ButtonStateManager(Context context, Button button) {
        this.context = context;
        this.button = button;
    }

    public void addField(int fieldId, boolean isDefault) {
        fieldsStates.put(fieldId, isDefault);
    }

    public void changeFieldState(int fieldId, boolean isDefault) {
        fieldsStates.put(fieldId, isDefault);

        applyButtonState();
    }

    protected void applyButtonState() {
        if (button != null) {
            // A single false entry is enough to make the button inactive; with no fields tracked
            // the map holds no false value, so the button turns active.
            if (fieldsStates.containsValue(false)) {
                activeState = false;

                Drawable dr = context.getResources().getDrawable(com.welsavel.shoecarnival.R.drawable.button_inactive_background);
                button.setBackgroundDrawable(dr);
            } else {
                activeState = true;

                Drawable dr = context.getResources().getDrawable(R.drawable.button_active_background);
                button.setBackgroundDrawable(dr);
            }
        }
    }

    public boolean isActiveState() {
        return activeState;
    }
}
