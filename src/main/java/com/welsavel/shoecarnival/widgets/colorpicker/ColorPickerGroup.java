/*
 * Builds one SwatchPicker per key-to-image-URL entry and keeps at most one of them checked. Each
 * picker reports clicks to one shared listener. That listener unchecks the previously clicked
 * picker and passes the new picker's key to the GroupListener, or null when the click left it
 * unchecked. setGroupListener must be called before any click or select.
 */
package com.welsavel.shoecarnival.widgets.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ColorPickerGroup extends LinearLayout {
    /**
     * Private copy of the caller's map: the keys become swatch keys and the values become image
     * URLs.
     */
    private HashMap<String, String> swatchUrls = new HashMap<>();
    /**
     * Pickers in the order they were added as child views. select(pos) indexes into this list, so
     * positions follow the HashMap's key iteration order, not insertion order.
     */
    private List<SwatchPicker> swatchersList = new LinkedList<>();
    private SwatchPicker.PickerClickListener pickerClickListener;
    private GroupListener groupListener;

    private SwatchPicker currentlySelected;
    private SwatchPicker lastSelected;

    public ColorPickerGroup(Context context) {
        this(context, null);
    }

    public ColorPickerGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        pickerClickListener = new SwatchPicker.PickerClickListener() {
            @Override
            public void onClick(SwatchPicker picker) {
                // switching from one selected picker to another one, which will be selected
                lastSelected = currentlySelected;
                currentlySelected = picker;

                // Clicking the same picker twice makes lastSelected equal currentlySelected, so
                // skipping here keeps that picker's own toggle from being undone.
                if (lastSelected != null && lastSelected != currentlySelected) {
                    lastSelected.setChecked(false);
                }

                if (currentlySelected.isChecked()) {
                    groupListener.onColorSelected(currentlySelected.getSwatchKey());
                } else {
                    groupListener.onColorSelected(null);
                }
            }
        };

    }

    public void setSwatchUrls(HashMap<String, String> swatchUrls) {
        this.swatchUrls.clear();
        this.swatchUrls.putAll(swatchUrls);
        initUI();
    }

    private void initUI() {
        for (String pid : swatchUrls.keySet()) {
            String url = swatchUrls.get(pid);
            SwatchPicker sp = new SwatchPicker(getContext());
            sp.setImageSwatch(url);
            sp.setSwatchKey(pid);
            sp.setPickerClickListener(pickerClickListener);
            this.addView(sp);
            swatchersList.add(sp);
        }
    }

    public void setGroupListener(GroupListener groupListener) {
        this.groupListener = groupListener;
    }

    public void deselect() {
        if (currentlySelected != null) {
            currentlySelected.setChecked(false);
        }
    }

    public void select(int pos) {
        // Out-of-range positions are ignored. A valid one toggles that picker exactly like a tap,
        // so selecting the already-checked picker unchecks it.
        if (pos < 0 || pos >= swatchersList.size()) return;

        // will trigger the onCLick ...
        swatchersList.get(pos).click();
    }

    public interface GroupListener {
        void onColorSelected(String pid);
    }
}
