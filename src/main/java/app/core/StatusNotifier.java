/*
 * Keeps one integer status and tells listeners only when it changes: onStatusSet for the first
 * value and onStatusChanged afterwards. For example, setStatus(4) from null calls onStatusSet(4),
 * a second setStatus(4) does nothing, and then setStatus(7) calls onStatusChanged(7).
 */
package app.core;

import app.checks.Checks;
import app.logging.DebugLog;
import app.util.AppInfoUtils;

import java.util.ArrayList;

public final class StatusNotifier {
    public final ArrayList listeners = new ArrayList();
    public Integer status;

    public final void setStatus(int value) {
        DebugLog.trace();
        Integer num = this.status;
        if(num == null || num.intValue() != value) {
            DebugLog.trace();
            ArrayList arrayList = this.listeners;
            // The invoker must be chosen before status is overwritten on the next line, since a
            // null status is what selects onStatusSet.
            ListenerInvoker listenerInvoker = this.status == null ? new ListenerInvoker(value, 2) : new ListenerInvoker(value, 3);
            this.status = Integer.valueOf(value);
            AppInfoUtils.dispatch(arrayList, listenerInvoker);
        }
    }

    public final void addListener(StatusListener statusListener) {
        Checks.checkParameterNotNull(statusListener, "listener");
        this.listeners.add(statusListener);
    }
}
