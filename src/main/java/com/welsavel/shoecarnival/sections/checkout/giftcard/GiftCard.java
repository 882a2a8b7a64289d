/*
 * Gson-mapped gift card whose "number" stays text and whose "amount" is read into a float, exposed
 * read-only through its two getters.
 */
package com.welsavel.shoecarnival.sections.checkout.giftcard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftCard implements Serializable{

    @SerializedName("number")
    private String number;

    @SerializedName("amount")
    private float amount;

    public float getAmount() {
        return amount;
    }

    public String getNumber() {
        return number;
    }

}
