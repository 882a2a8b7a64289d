package com.welsavel.shoecarnival.sections.account.login.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One reward certificate of a perks member, as the server sends it in a profile's perks and in
 * the checkout's rewards: its certificate number, its dollar amount, its expiry date and the
 * coupon number printed under its barcode.
 */
public class Reward implements Serializable {

    @SerializedName("certificate")
    private String certificate;

    /**
     * Integer rather than int, so a missing amount stays null instead of reading as zero dollars.
     * Callers check it before unboxing.
     */
    @SerializedName("amount")
    private Integer amount;

    /**
     * Kept as the server's text; it is not parsed into a date here.
     */
    @SerializedName("expire")
    private String expire;

    @SerializedName("coupon_number")
    private String couponNumber;

    public String getCertificate() {
        return certificate;
    }

    public Integer getAmount() {
        return amount;
    }

    public String getExpire() {
        return expire;
    }

    public String getCouponNumber() {
        return couponNumber;
    }
}
