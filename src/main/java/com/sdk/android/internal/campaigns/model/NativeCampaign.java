package com.sdk.android.internal.campaigns.model;

import android.os.Parcel;

/**
 * A yes or no question; a yes leads to the app's store page, a no to a closing message.
 */
public class NativeCampaign extends Campaign {
    public final String question;
    public final String positiveLabel;
    public final String negativeLabel;
    public final String positiveFeedback;
    public final String negativeFeedback;

    public NativeCampaign(String id, String question, String positiveLabel, String negativeLabel, String positiveFeedback, String negativeFeedback) {
        super(id, Type.IN_APP_NATIVE);
        this.question = question;
        this.positiveLabel = positiveLabel;
        this.negativeLabel = negativeLabel;
        this.positiveFeedback = positiveFeedback;
        this.negativeFeedback = negativeFeedback;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, after the base part.
     * Changing one order without the other shifts every string read after it.
     */
    protected NativeCampaign(Parcel in) {
        super(in);
        question = in.readString();
        positiveLabel = in.readString();
        negativeLabel = in.readString();
        positiveFeedback = in.readString();
        negativeFeedback = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The base part goes first because the Parcel constructor calls super(in) before reading
        // these five strings.
        super.writeToParcel(out, flags);
        out.writeString(question);
        out.writeString(positiveLabel);
        out.writeString(negativeLabel);
        out.writeString(positiveFeedback);
        out.writeString(negativeFeedback);
    }

    public static final Creator<NativeCampaign> CREATOR = new Creator<NativeCampaign>() {
        @Override
        public NativeCampaign createFromParcel(Parcel in) {
            return new NativeCampaign(in);
        }

        @Override
        public NativeCampaign[] newArray(int size) {
            return new NativeCampaign[size];
        }
    };
}
