package com.sdk.android.internal.campaigns.model;

import android.os.Parcel;

import com.sdk.android.internal.campaigns.model.action.CampaignAction;

import java.util.List;

/**
 * A dialog with a title, a message and a button for each action.
 */
public class MessageCampaign extends Campaign {
    public final String title;
    public final String message;
    public final List<CampaignAction> actions;

    public MessageCampaign(String id, String title, String message, List<CampaignAction> actions) {
        // The type is fixed here, so a parcel of this class always reads back IN_APP_MESSAGE.
        super(id, Type.IN_APP_MESSAGE);
        this.title = title;
        this.message = message;
        this.actions = actions;
    }

    protected MessageCampaign(Parcel in) {
        // super reads id and type first, so these reads must keep writeToParcel's order exactly.
        super(in);
        title = in.readString();
        message = in.readString();
        // A null list written by writeTypedList reads back as null, not empty.
        actions = in.createTypedArrayList(CampaignAction.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(title);
        out.writeString(message);
        out.writeTypedList(actions);
    }

    public static final Creator<MessageCampaign> CREATOR = new Creator<MessageCampaign>() {
        @Override
        public MessageCampaign createFromParcel(Parcel in) {
            return new MessageCampaign(in);
        }

        @Override
        public MessageCampaign[] newArray(int size) {
            return new MessageCampaign[size];
        }
    };
}
