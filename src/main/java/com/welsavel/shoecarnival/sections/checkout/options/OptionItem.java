package com.welsavel.shoecarnival.sections.checkout.options;

import android.os.Parcelable;

/**
 * Interface used in option serves as an adapter for an item
 */
public interface OptionItem extends Parcelable {

    String getTitle();
    /**
     * Returns the underlying object the option stands for, for the click listener to use.
     */
    Object getValue();
    boolean isSelected();
    void setSelected(boolean isSelected);

}
