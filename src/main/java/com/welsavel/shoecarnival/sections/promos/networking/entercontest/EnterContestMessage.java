/*
 * Gson model of the nested "message" object inside EnterContest, with the same four keys as
 * EntryMessage: plain-text body, name, barcode value and HTML body.
 */
package com.welsavel.shoecarnival.sections.promos.networking.entercontest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnterContestMessage implements Serializable {

    @SerializedName("message_plaintext")
    @Expose
    private String messagePlaintext;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("message_barcode")
    @Expose
    private String messageBarcode;

    /**
     * Read only through its getter, since EnterContest's helpers use just the name, plain text and
     * barcode. Fields that the JSON leaves unset stay null, and the helpers pass that null
     * straight through.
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

    public String getMessageHtml() {
        return messageHtml;
    }

    public void setMessageHtml(String messageHtml) {
        this.messageHtml = messageHtml;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessageBarcode() {
        return messageBarcode;
    }

    public void setMessageBarcode(String messageBarcode) {
        this.messageBarcode = messageBarcode;
    }
}
