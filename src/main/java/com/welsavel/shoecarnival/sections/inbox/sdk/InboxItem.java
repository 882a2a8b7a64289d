/*
 * Holds one inbox message: its id, title, description, date, script type and value, plus flags for
 * the unread ("new") state and the user-removed state. An instance can be built empty and filled
 * through setters, built from all its fields at once, copied field by field from another item, or
 * rebuilt from a Parcel through CREATOR. The Parcel constructor and writeToParcel must agree on
 * the order of fields.
 */
package com.welsavel.shoecarnival.sections.inbox.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class InboxItem implements Parcelable {

    private String title;
    private String description;
    private String date;
    /**
     * True while the message is unread; InboxManager counts the items that have this flag to get
     * its new-message total.
     */
    private boolean newItem;
    /**
     * Set when the user deletes the message; the item stays stored but InboxManager filters it out
     * of the visible list.
     */
    private boolean removed;
    private String scriptType;
    private String scriptValue;
    private long messageId;

    /**
     * Reads fields in the exact order writeToParcel writes them: title, description, script type,
     * script value, then the new flag as a byte, where nonzero means true. Reordering either side
     * shifts every later value.
     */
    protected InboxItem(Parcel in) {
        title = in.readString();
        description = in.readString();
        scriptType = in.readString();
        scriptValue = in.readString();
        newItem = in.readByte() != 0;
    }

    public static final Creator<InboxItem> CREATOR = new Creator<InboxItem>() {
        @Override
        public InboxItem createFromParcel(Parcel in) {
            return new InboxItem(in);
        }

        @Override
        public InboxItem[] newArray(int size) {
            return new InboxItem[size];
        }
    };

    public InboxItem() {

    }

    public InboxItem(long id, String title, String subTitle, String date,
                     boolean newItem, String scriptType, String scriptValue) {
        this.messageId = id;
        this.title = title;
        this.description = subTitle;
        this.date = date;
        this.newItem = newItem;
        // A freshly built item always starts visible.
        this.removed = false;
        this.scriptType = scriptType;
        this.scriptValue = scriptValue;

    }

    /**
     * Shallow copy: the strings are shared, which is harmless because Java strings are immutable.
     */
    public InboxItem(InboxItem inboxItem) {

        this.messageId = inboxItem.messageId;
        this.title = inboxItem.title;
        this.description = inboxItem.description;
        this.date = inboxItem.date;
        this.newItem = inboxItem.newItem;
        this.removed = inboxItem.removed;
        this.scriptType = inboxItem.scriptType;
        this.scriptValue = inboxItem.scriptValue;

    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isNewItem() {
        return newItem;
    }

    public void setNewItem(boolean newItem) {
        this.newItem = newItem;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean isRemoved) {
        this.removed = isRemoved;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getScriptType() {
        return scriptType;
    }

    public String getScriptValue() {
        return scriptValue;
    }

    public void setScriptType(String scriptType) {
        this.scriptType = scriptType;
    }

    public void setScriptValue(String scriptValue) {
        this.scriptValue = scriptValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(scriptType);
        dest.writeString(scriptValue);
        // The boolean is stored as a single byte, 1 for true and 0 for false, which matches the
        // nonzero test in the Parcel constructor.
        dest.writeByte((byte) (newItem ? 1 : 0));
    }
}
