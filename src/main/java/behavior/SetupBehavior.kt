package behavior

import navigation.NavigationHandler

/**
 * What a button sets up on its section while attached to it (the hamburger's side menu).
 */
interface SetupBehavior {
    /**
     * Called when the button is attached to the section; tearDown, on detach, undoes it for the
     * same handler.
     */
    fun setUp(handler: NavigationHandler)

    fun tearDown(handler: NavigationHandler)

    /** Buttons that set nothing up. */
    object None : SetupBehavior {
        override fun setUp(handler: NavigationHandler) {}

        override fun tearDown(handler: NavigationHandler) {}
    }
}
