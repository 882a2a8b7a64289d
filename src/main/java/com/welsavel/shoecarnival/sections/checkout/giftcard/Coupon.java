/*
 * Gson-mapped coupon pairing a redemption code with its amount, which is kept as the raw string
 * read from the "amount" key.
 */
package com.welsavel.shoecarnival.sections.checkout.giftcard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Coupon implements Serializable{

    @SerializedName("code")
    protected String code;

    @SerializedName("amount")
    protected String amount;

    public String getCode() {
        return code;
    }

    public String getAmount() {
        return amount;
    }
}
