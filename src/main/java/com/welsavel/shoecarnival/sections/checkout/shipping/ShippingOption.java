package com.welsavel.shoecarnival.sections.checkout.shipping;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welsavel.shoecarnival.sections.checkout.options.OptionItem;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * A shipping method offered for the bag (read by Gson from the server's applicable shipping
 * methods), as a selectable option of the options screen (which gets its list as a Serializable
 * extra); getValue returns this same object.
 */
public class ShippingOption implements OptionItem, Serializable {

    @SerializedName("id")
    protected String id;

    @SerializedName("name")
    protected String name;

    @SerializedName("description")
    protected String description;

    @SerializedName("price")
    protected double price;

    private boolean selected;

    public ShippingOption() {
    }

    /**
     * Reads in the same order writeToParcel writes: id, name, description, price, then the
     * selected byte.
     */
    protected ShippingOption(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        price = in.readDouble();
        selected = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    /**
     * The name and the price, e.g. "Standard - $5.99".
     */
    @Override
    public String getTitle() {
        // The decimal separator follows the device locale; a price of 5 gives "$5.00", and a null
        // name prints "null".
        return String.format("%s - %s", name, new DecimalFormat("$0.00").format(price));
    }

    @Override
    public ShippingOption getValue() {
        // Returning this object keeps the chosen value identical to the list entry, which the
        // identity check when selecting relies on.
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
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeDouble(price);
        // Written as one byte; any non-zero byte reads back as selected.
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<ShippingOption> CREATOR = new Parcelable.Creator<ShippingOption>() {
        @Override
        public ShippingOption createFromParcel(Parcel source) {
            return new ShippingOption(source);
        }

        @Override
        public ShippingOption[] newArray(int size) {
            return new ShippingOption[size];
        }
    };
}
