/*
 * Immutable filter choice pairing the text shown to the user with the key value written out in
 * filter JSON; equality and hashing use both, and it can be parceled or serialized.
 * ImageFilterItem extends it with an image URL.
 */
package com.welsavel.shoecarnival.sections.products.search.sort;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BaseFilterItem implements Parcelable, Serializable {
    private final String displayText;

    private final String filterKeyValue;

    public BaseFilterItem(String displayText, String filterKeyValue) {
        this.displayText = displayText;
        this.filterKeyValue = filterKeyValue;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getFilterKeyValue() {
        return filterKeyValue;
    }

    @Override
    public boolean equals(Object o) {
        // Any subclass instance passes the instanceof check, so only the two strings are compared
        // here.
        if (o instanceof BaseFilterItem) {
            BaseFilterItem item = (BaseFilterItem) o;
            return  displayText.equals(item.displayText) &&
                    filterKeyValue.equals(item.filterKeyValue);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Sum of the two string hashes, consistent with equals using both fields.
        return displayText.hashCode() + filterKeyValue.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor; ImageFilterItem appends
        // its field after these two.
        dest.writeString(this.displayText);
        dest.writeString(this.filterKeyValue);
    }

    protected BaseFilterItem(Parcel in) {
        this.displayText = in.readString();
        this.filterKeyValue = in.readString();
    }

    public static final Creator<BaseFilterItem> CREATOR = new Creator<BaseFilterItem>() {
        public BaseFilterItem createFromParcel(Parcel source) {
            return new BaseFilterItem(source);
        }

        public BaseFilterItem[] newArray(int size) {
            return new BaseFilterItem[size];
        }
    };
}
