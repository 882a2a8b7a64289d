package com.sdk.android.internal.campaigns.model.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.android.ActionHandler;
import com.sdk.android.internal.actions.DefaultActionHandler;

import java.util.HashMap;

/**
 * A campaign button: what it says and what it does (open a URL, the store page, or hand its
 * parameters to the action handler).
 */
public class CampaignAction implements Parcelable {
    public final String label;
    public final Type type;
    public final String url;
    public final HashMap<String, String> parameters;
    /**
     * The handler is never parcelled. Every instance, including one rebuilt from a parcel, gets a
     * new DefaultActionHandler.
     */
    public final ActionHandler handler = new DefaultActionHandler();

    public CampaignAction(String label, Type type, String url, HashMap<String, String> parameters) {
        this.label = label;
        this.type = type;
        this.url = url;
        this.parameters = parameters;
    }

    @SuppressWarnings("unchecked")
    protected CampaignAction(Parcel in) {
        // Arguments are evaluated left to right: label, type name, url, then parameters, as
        // writeToParcel writes them. Type.valueOf throws on a name that no constant has.
        this(in.readString(), Type.valueOf(in.readString()), in.readString(), (HashMap<String, String>) in.readSerializable());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(label);
        // The type travels by name, so reordering the constants keeps parcels readable but
        // renaming one does not.
        out.writeString(type.name());
        out.writeString(url);
        out.writeSerializable(parameters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CampaignAction> CREATOR = new Creator<CampaignAction>() {
        @Override
        public CampaignAction createFromParcel(Parcel in) {
            return new CampaignAction(in);
        }

        @Override
        public CampaignAction[] newArray(int size) {
            return new CampaignAction[size];
        }
    };

    /** Ordinals 2 to 4 are what DialogActivity.handleAction acts on. */
    public enum Type {
        /**
         * Inserting a constant before CUSTOM shifts the ordinals that handleAction relies on.
         */
        NONE,
        DISMISS,
        URL,
        STORE,
        CUSTOM
    }
}
