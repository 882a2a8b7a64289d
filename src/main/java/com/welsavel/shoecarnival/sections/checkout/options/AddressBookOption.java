/*
 * Wraps a shipping Address as a selectable list entry. The public constructor copies each field
 * from a given Address and builds two display strings once. The Parcel constructor and
 * writeToParcel carry those strings, the selected flag and the address fields across a Parcel. The
 * titles are computed only at construction, so they show the address as it was copied. getValue
 * returns the object itself, so the caller gets the address and its selection state together.
 */
package com.welsavel.shoecarnival.sections.checkout.options;

import android.os.Parcel;
import android.os.Parcelable;

import com.welsavel.sdk.ecommerce.model.shipping.Address;

public class AddressBookOption extends Address implements OptionItem {

    /**
     * Cut-off length for the short title, counted in characters before the ellipsis is added.
     */
    private final int MAX_ADDR_LENGTH = 21;
    private String formattedTitle;
    private String formattedShortTitle;
    private boolean selected;

    /**
     * Restores the two titles, the selected flag and the address fields, in the order
     * writeToParcel writes them.
     */
    protected AddressBookOption(Parcel in) {
        // Titles come back as stored; this path never calls generateTitle or generateShortTitle.
        formattedTitle = in.readString();
        formattedShortTitle = in.readString();
        this.selected = in.readByte() != 0;
        this.first_name = in.readString();
        this.last_name = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.country = in.readString();
        this.city = in.readString();
        this.postal_code = in.readString();
        this.state = in.readString();
        this.phone = in.readString();
        this.name = in.readString();
    }

    /**
     * Each field is copied through the source's getters rather than keeping the source. The titles
     * are generated last because they read the copied fields.
     */
    public AddressBookOption(Address addr, boolean selected ){
        this.first_name = addr.getFirstName();
        this.last_name = addr.getLastName();
        this.address1 = addr.getAddressLine1();
        this.address2 = addr.getAddressLine2();
        this.country = addr.getCountry();
        this.city = addr.getCity();
        this.postal_code = addr.getPostalCode();
        this.state = addr.getState();
        this.phone = addr.getPhoneNumber();
        this.name = addr.getName();
        this.selected = selected;
        generateTitle();
        generateShortTitle();
    }

    @Override
    public String getTitle() {
        return formattedTitle;
    }

    public String getFormattedShortTitle(){ return formattedShortTitle; }

    private String generateTitle(){
        // Gives two lines split by a newline: "last, first @ address1" then "city, state, postal".
        // A null field prints as the text null, as %s does.
        formattedTitle = String.format("%s, %s @ %s\n%s, %s, %s", last_name, first_name, address1, city, state, postal_code);
        return formattedTitle;
    }

    // Truncates the single-line title to MAX_ADDR_LENGTH characters followed by an ellipsis
    private String generateShortTitle(){
        String concattedText = String.format("%s, %s @ %s", last_name, first_name, address1);
        StringBuilder sb = new StringBuilder(concattedText);
        // With last "Smith", first "Jo" and address1 "12 Long Street Road", the text is 31
        // characters. It is cut to "Smith, Jo @ 12 Long S" and becomes "Smith, Jo @ 12 Long S..."
        // at 24 characters. Text of 21 or fewer characters stays unchanged.
        if (sb.length() > MAX_ADDR_LENGTH) {
            sb.delete(MAX_ADDR_LENGTH, sb.length());
            sb.append("...");
        }
        formattedShortTitle = sb.toString();
        return formattedShortTitle;
    }

    @Override
    public Address getValue() {
        return this;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.formattedTitle);
        dest.writeString(this.formattedShortTitle);
        // The flag is stored as one byte, 1 for selected and 0 otherwise, and is read back as true
        // for any non-zero value.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.first_name);
        dest.writeString(this.last_name);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.country);
        dest.writeString(this.city);
        dest.writeString(this.postal_code);
        dest.writeString(this.state);
        dest.writeString(this.phone);
        dest.writeString(this.name);
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel; it routes
     * through the Parcel constructor.
     */
    public static final Parcelable.Creator<AddressBookOption> CREATOR = new Parcelable.Creator<AddressBookOption>() {
        @Override
        public AddressBookOption createFromParcel(Parcel source) {
            return new AddressBookOption(source);
        }

        @Override
        public AddressBookOption[] newArray(int size) {
            return new AddressBookOption[size];
        }
    };
}
