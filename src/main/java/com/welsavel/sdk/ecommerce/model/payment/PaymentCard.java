package com.welsavel.sdk.ecommerce.model.payment;

import com.google.gson.annotations.SerializedName;
import com.welsavel.sdk.config.ConfigManager;
import com.welsavel.sdk.utility.SdkEncrypter;

import java.io.Serializable;

/**
 * A payment card as the e-commerce API takes and answers it. The card number and security code
 * given to the constructor go on the wire in the form the SDK's {@link SdkEncrypter} gives them
 * when one is configured in the {@link ConfigManager} (as it does for passwords), and as given
 * when none is. Cards the server answers (the saved payment instruments) carry a masked number.
 */
public class PaymentCard implements Serializable {

    @SerializedName("card_id")
    protected String cardId;

    @SerializedName("card_type")
    protected String cardType;

    @SerializedName("owner_name")
    protected String ownerName;

    @SerializedName("card_save_name")
    protected String cardSaveName;

    @SerializedName("number")
    protected String number;

    /**
     * Sent and read under the key "csv"; there is no getter for it.
     */
    @SerializedName("csv")
    protected String securityCode;

    @SerializedName("expire_month")
    protected String expireMonth;

    @SerializedName("expire_year")
    protected String expireYear;

    /**
     * Used when Gson builds cards from the server's answer. Their fields are kept as sent, with no
     * encoding.
     */
    public PaymentCard() {
    }

    public PaymentCard(String cardType, String ownerName, String number, String securityCode,
            int expireMonth, int expireYear) {
        this.cardType = cardType;
        this.ownerName = ownerName;
        // A new card is saved under its owner's name.
        this.cardSaveName = ownerName;
        // Encoded once, with whatever encrypter is configured now. Setting one later does not
        // touch cards already built.
        this.number = encode(number);
        this.securityCode = encode(securityCode);
        // Written as plain decimal text: month 3 becomes "3", not "03".
        this.expireMonth = Integer.toString(expireMonth);
        this.expireYear = Integer.toString(expireYear);
    }

    /**
     * The value as the configured encrypter gives it (trimmed), or as it is when there is no
     * encrypter or no value; an encrypter that fails gives "".
     */
    private static String encode(String value) {
        ConfigManager configManager = ConfigManager.getInstance();
        SdkEncrypter encrypter = configManager != null ? configManager.getSdkEncrypter() : null;
        if (encrypter == null || value == null) {
            return value;
        }
        try {
            // Whitespace around the encoded text is cut.
            return encrypter.getEncodedString(value).trim();
        } catch (Exception e) {
            // A failing encrypter leaves the field empty, not in its given form.
            return "";
        }
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardType() {
        return cardType;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getCardSaveName() {
        return cardSaveName;
    }

    public String getNumber() {
        return number;
    }

    public String getExpireMonth() {
        return expireMonth;
    }

    public String getExpireYear() {
        return expireYear;
    }
}
