package app.performance.login

import android.os.SystemClock
import android.util.Log

/**
 * A named performance trace: the time from [start] to [end], with attributes, written to the log
 * when it ends. It ends once; [end] without [start], or a second time, does nothing.
 */
class PerfTrace(val name: String) {
    val attributes = LinkedHashMap<String, String>()
    /**
     * -1 means not started. elapsedRealtime is never negative, so any start() clears it.
     */
    private var startedAt = -1L
    /**
     * Non-negative once ended. A second end() keeps the first duration.
     */
    var durationMs = -1L
        private set

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun putAttribute(key: String, value: String) {
        attributes[key] = value
    }

    fun end() {
        // A start() after the trace ended is ignored by this guard.
        if (startedAt < 0 || durationMs >= 0) return
        durationMs = SystemClock.elapsedRealtime() - startedAt
        Log.d("PerfTrace", "$name: $durationMs ms $attributes")
    }
}
