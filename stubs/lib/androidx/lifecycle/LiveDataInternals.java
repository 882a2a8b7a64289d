package androidx.lifecycle;

/**
 * Stand-in access to LiveData's package-private pending value (its lock, the value and the NOT_SET
 * marker) and protected setValue, for the copy of its post-value runnable in
 * app/browser/TaskRunnable kind 9.
 */
public final class LiveDataInternals {
    public static final Object NOT_SET = LiveData.NOT_SET;

    private LiveDataInternals() {
    }

    public static Object lock(LiveData<?> data) {
        return data.mDataLock;
    }

    public static Object pendingData(LiveData<?> data) {
        return data.mPendingData;
    }

    public static void setPendingData(LiveData<?> data, Object value) {
        data.mPendingData = value;
    }

    @SuppressWarnings("unchecked")
    public static void setValue(LiveData<?> data, Object value) {
        ((LiveData<Object>) data).setValue(value);
    }
}
