package app.startup

import app.core.MandatoryUpdateInfo
import app.core.OptionalUpdateInfo
import app.core.UpdateChecker
import app.login.MainPresenter
import app.login.refreshCoroutine
import app.util.AppInfoUtils
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The main activity's start-up work, launched in the presenter's scope: it checks for an update
 * (a mandatory one keeps the update screen up for good, an optional one waits for its skip), then
 * loads the config, and the config listener then builds the main screen.
 */
class StartupTask(private val presenter: MainPresenter, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // !! throws here if the presenter no longer has its activity.
        val activity = presenter.activity!!
        // Only the update check runs on IO. The rest resumes on the caller's dispatcher.
        val update = withContext(Dispatchers.IO) { AppInfoUtils.getKoin().get<UpdateChecker>().checkForUpdate() }
        // The update screen sits in the main container, under the start-up splash.
        when (update) {
            is MandatoryUpdateInfo -> {
                presenter.view.hideProgress()
                activity.showUpdateView(update.url, false) {}
                // Config is never loaded after a mandatory update, so the main screen is not
                // built.
                return
            }
            is OptionalUpdateInfo -> {
                presenter.view.hideProgress()
                // No return here: once this call is over, start-up goes on to load the config.
                activity.refreshCoroutine(update.url)
            }
        }
        presenter.loadConfig()
    }
}
