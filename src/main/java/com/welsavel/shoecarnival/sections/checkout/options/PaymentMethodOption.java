/*
 * Wraps a PaymentMethod as a selectable list entry. The public constructor passes the source to
 * the PaymentMethod constructor, then builds a long title from card type and number and a short
 * title from the saved card name. writeToParcel and the private Parcel constructor move those
 * titles, the selected flag and the card fields through a Parcel in one fixed order. getValue
 * returns the instance itself.
 */
package com.welsavel.shoecarnival.sections.checkout.options;

import android.os.Parcel;
import android.os.Parcelable;

import com.welsavel.shoecarnival.sections.checkout.payment.PaymentMethod;

public class PaymentMethodOption extends PaymentMethod implements OptionItem {

    private String formattedTitle;
    private String formattedShortTitle;
    private boolean selected;

    public PaymentMethodOption(PaymentMethod paymentMethod, boolean selected ){
        super(paymentMethod);
        this.selected = selected;
        // Both titles read through getters, so they must come after super(paymentMethod) has set
        // the fields. Example: card type "Visa" and number "1111" give the title "Visa 1111".
        generateTitle();
        generateShortTitle();
    }

    public String getFormattedShortTitle(){ return formattedShortTitle; }

    private String generateTitle(){
        formattedTitle = getCardType()+" "+getNumber();
        return formattedTitle;
    }

    private String generateShortTitle(){
        formattedShortTitle = getCardSaveName();
        return formattedShortTitle;
    }

    @Override
    public String getTitle() {
        return formattedTitle;
    }

    @Override
    public PaymentMethod getValue() {
        return this;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must line up with a read in the Parcel constructor, since a Parcel is read
        // back in sequence.
        dest.writeString(this.formattedTitle);
        dest.writeString(this.formattedShortTitle);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.cardType);
        dest.writeString(this.ownerName);
        dest.writeString(this.cardSaveName);
        dest.writeString(this.expireMonth);
        dest.writeString(this.expireYear);
        dest.writeString(this.csv);
        dest.writeString(this.cardID);
        dest.writeString(this.number);
    }

    /**
     * Titles are taken from the parcel, not regenerated, so they match exactly what was written.
     */
    private PaymentMethodOption(Parcel in) {
        this.formattedTitle = in.readString();
        this.formattedShortTitle = in.readString();
        this.selected = in.readByte() != 0;
        this.cardType = in.readString();
        this.ownerName = in.readString();
        this.cardSaveName = in.readString();
        this.expireMonth = in.readString();
        this.expireYear = in.readString();
        this.csv = in.readString();
        this.cardID = in.readString();
        this.number = in.readString();
    }

    public static final Parcelable.Creator<PaymentMethodOption> CREATOR = new Parcelable.Creator<PaymentMethodOption>() {
        @Override
        public PaymentMethodOption createFromParcel(Parcel source) {
            return new PaymentMethodOption(source);
        }

        @Override
        public PaymentMethodOption[] newArray(int size) {
            return new PaymentMethodOption[size];
        }
    };
}
