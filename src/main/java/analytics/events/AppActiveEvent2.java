package analytics.events;

import android.content.Context;
import android.os.Build;

import model.BaseEvent;

/** The app became active: the app and the device it runs on. */
public final class AppActiveEvent2 extends BaseEvent {
    public AppActiveEvent2(Context context) {
        // osVersion is the API level number, such as 34, not the release name.
        super("app/active", dataOf("packageName", context.getPackageName(), "osVersion", Build.VERSION.SDK_INT, "model", Build.MODEL));
    }
}
