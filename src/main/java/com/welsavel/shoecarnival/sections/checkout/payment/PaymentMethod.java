/*
 * Holds one payment card as string fields mapped to JSON keys through Gson's SerializedName, and
 * converts it into the Card.IO CreditCard type. The copy constructor copies each field through its
 * getter. toCreditCard cleans the number and parses the month and year into the integers that
 * CreditCard expects.
 */
package com.welsavel.shoecarnival.sections.checkout.payment;

import com.google.gson.annotations.SerializedName;

import io.card.payment.CreditCard;

import java.io.Serializable;

public class PaymentMethod implements Serializable
{
    @SerializedName("card_type")
    protected String cardType;

    @SerializedName("owner_name")
    protected String ownerName;

    @SerializedName("card_save_name")
    protected String cardSaveName;

    @SerializedName("expire_month")
    protected String expireMonth;

    @SerializedName("expire_year")
    protected String expireYear;

    @SerializedName("csv")
    protected String csv;

    @SerializedName("card_id")
    protected String cardID;

    @SerializedName("number")
    protected String number;

    public PaymentMethod()
    {
    }

    /**
     * Copies every field from the given method through its getters, so the source must not be
     * null. The Strings are shared rather than duplicated, which is harmless because String is
     * immutable.
     */
    public PaymentMethod(PaymentMethod paymentMethod)
    {
        this.cardType = paymentMethod.getCardType();
        this.ownerName = paymentMethod.getOwnerName();
        this.cardSaveName = paymentMethod.getCardSaveName();
        this.expireMonth = paymentMethod.getExpireMonth();
        this.expireYear = paymentMethod.getExpireYear();
        this.csv = paymentMethod.getCsv();
        this.cardID = paymentMethod.getCardID();
        this.number = paymentMethod.getNumber();
    }

    public String getCardType()
    {
        return cardType;
    }

    public String getOwnerName()
    {
        return ownerName;
    }

    public String getCardSaveName()
    {
        return cardSaveName;
    }

    public String getExpireMonth()
    {
        return expireMonth;
    }

    public String getExpireYear()
    {
        return expireYear;
    }

    public String getCsv()
    {
        return csv;
    }

    public String getCardID()
    {
        return cardID;
    }

    public String getNumber()
    {
        return number;
    }

    /**
     * Converts to the credit card format used by the Card.IO library.
     * @return The {@link io.card.payment.CreditCard}
     */
    public CreditCard toCreditCard()
    {
        CreditCard creditCard = new CreditCard();
        creditCard.cardholderName = ownerName;
        // The pattern keeps digits and periods, so "4111-1111 1111 1111" becomes
        // "4111111111111111". A null number throws NullPointerException here.
        creditCard.cardNumber = number.replaceAll("[^\\d.]", ""); //Strip out dashes and spaces to create a pure number.
        creditCard.cvv = csv;
        // Integer.valueOf turns "07" into 7. A null or non-numeric month or year throws
        // NumberFormatException, so both fields must hold digits before this call.
        creditCard.expiryMonth = Integer.valueOf(expireMonth);
        creditCard.expiryYear = Integer.valueOf(expireYear);
        return creditCard;
    }
}
