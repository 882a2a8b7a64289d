/*
 * Suspends the caller until showUpdateView, started for the given key, calls its completion
 * callback, then resumes it.
 */
package app.login

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal suspend fun MainActivity.refreshCoroutine(key: String): Unit {
    return suspendCoroutine { cont ->
        showUpdateView(key, true) {
            cont.resume(Unit)
        }
    }
}
