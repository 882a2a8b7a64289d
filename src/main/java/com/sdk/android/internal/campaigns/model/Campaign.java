package com.sdk.android.internal.campaigns.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A campaign the SDK shows; travels whole in intents and saved states as a parcelable.
 */
public abstract class Campaign implements Parcelable {
    public final String id;
    public final Type type;

    protected Campaign(String id, Type type) {
        this.id = id;
        this.type = type;
    }

    protected Campaign(Parcel in) {
        // The reads follow writeToParcel's order: id, then the type's name. Subclasses read their
        // fields after this.
        this(in.readString(), Type.valueOf(in.readString()));
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        // The name is written rather than the ordinal. Reordering Type is harmless, but a renamed
        // constant makes older parcels throw in valueOf.
        out.writeString(type.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public enum Type {
        IN_APP_MESSAGE,
        IN_APP_NATIVE,
        IN_APP_TEMPLATE,
        IN_APP_URL
    }
}
