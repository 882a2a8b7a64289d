package app.login

import app.config.AppConfig

/**
 * Runs when the login section completes: the tabs of the config are built.
 */
class LoginResultListener(private val presenter: MainPresenter, private val config: AppConfig) : Runnable {
    override fun run() {
        SectionPopulator(presenter, config).populateSections()
    }
}
