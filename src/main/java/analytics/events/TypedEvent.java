package analytics.events;

import app.analytics.UserActionType;

import model.BaseEvent;

/** A user action event; its type decides whether it triggers the app-active events. */
public final class TypedEvent extends BaseEvent {
    public final UserActionType type;

    public TypedEvent() {
        this(UserActionType.OTHER, null);
    }

    /** A referral carrying the opening intent's data URI. */
    public TypedEvent(String referrer) {
        this(UserActionType.REFERRER, referrer);
    }

    public TypedEvent(UserActionType type, String value) {
        // The type is sent in lower case, for example REFERRER as "referrer"; value may be null.
        super("app/action", dataOf("type", type.name().toLowerCase(), "value", value));
        this.type = type;
    }
}
