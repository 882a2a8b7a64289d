package app.performance.login

/**
 * Hears, for the login performance traces, that a tab finished loading (TraceLambda).
 */
interface LoginPerfListener {
    /** The tab the main screen shows. */
    fun currentTab(): Int

    /** Ends the trace of the first load of the shown tab; later calls do nothing. */
    fun stopTabLoadTrace()
}
