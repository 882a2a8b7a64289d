/*
 * Filter choice that also carries an image URL; equality, hashing and parceling extend the base
 * versions with the URL.
 */
package com.welsavel.shoecarnival.sections.products.search.sort;

import android.os.Parcel;

public class ImageFilterItem extends BaseFilterItem {
    private final String imageUrl;

    public ImageFilterItem(String displayText, String filterKeyValue, String imageUrl) {
        super(displayText, filterKeyValue);
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageFilterItem) {
            ImageFilterItem item = (ImageFilterItem) o;
            // Requires the other object to be an ImageFilterItem as well as matching base fields
            // and URL.
            return super.equals(o) && imageUrl.equals(item.imageUrl);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int times = 2;
        // Doubles the base hash and adds the URL hash, e.g. base 10 and URL hash 3 give 23.
        return super.hashCode() * times + imageUrl.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields so the Parcel constructor reads it after super(in) has
        // consumed them.
        dest.writeString(this.imageUrl);
    }

    protected ImageFilterItem(Parcel in) {
        super(in);
        this.imageUrl = in.readString();
    }

    public static final Creator<ImageFilterItem> CREATOR = new Creator<ImageFilterItem>() {
        @Override
        public ImageFilterItem createFromParcel(Parcel source) {
            return new ImageFilterItem(source);
        }

        @Override
        public ImageFilterItem[] newArray(int size) {
            return new ImageFilterItem[size];
        }
    };
}
