/*
 * Gson model of the nested "message" object of a contest entry, holding its name, plain-text body,
 * barcode value and HTML body; ContestEntry exposes the first three through its own helpers.
 */
package com.welsavel.shoecarnival.sections.promos.networking.contestcoupons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EntryMessage implements Serializable {

    @SerializedName("message_plaintext")
    @Expose
    private String messagePlaintext;
    @SerializedName("message_barcode")
    @Expose
    private String messageBarcode;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * No helper in ContestEntry reads this field, so only this getter exposes it. Any key missing
     * from the JSON leaves its field null.
     */
    @SerializedName("message_html")
    @Expose
    private String messageHtml;

    public String getMessagePlaintext() {
        return messagePlaintext;
    }

    public void setMessagePlaintext(String messagePlaintext) {
        this.messagePlaintext = messagePlaintext;
    }

    public String getMessageBarcode() {
        return messageBarcode;
    }

    public void setMessageBarcode(String messageBarcode) {
        this.messageBarcode = messageBarcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessageHtml() {
        return messageHtml;
    }

    public void setMessageHtml(String messageHtml) {
        this.messageHtml = messageHtml;
    }

}
