package repository

/** Told when the screen's loading indicator shows and hides. */
interface ProgressListener {
    fun onProgressShown()

    fun onProgressHidden()
}

/** The listeners of the screen's loading indicator. */
class ProgressBus {
    @JvmField val listeners = ArrayList<ProgressListener>()
}

/** What each progress listener is told. */
object ProgressNotifications {
    /**
     * Each of these acts on one listener, so a caller can apply it to every entry in
     * ProgressBus.listeners.
     */
    @JvmField val show: (ProgressListener) -> Unit = { it.onProgressShown() }
    @JvmField val hide: (ProgressListener) -> Unit = { it.onProgressHidden() }
}
