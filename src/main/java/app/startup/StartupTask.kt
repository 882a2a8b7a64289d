package app.startup

import app.login.MainPresenter
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The main activity's start-up work, launched in the presenter's scope: it loads the config, and
 * the config listener then builds the main screen.
 */
class StartupTask(private val presenter: MainPresenter, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.loadConfig()
    }
}
