package state

/**
 * Checks on the main screen's state (MainPresenter.loginState): 3 and 4 while the login section
 * shows, 6 once the tabs' first page has loaded.
 */
object LoginStates {
    /** The tabs, not the login section, make the screen. */
    @JvmStatic
    fun isActive(state: Int): Boolean = state >= 5

    /**
     * State 5 counts as active but not yet logged in.
     */
    @JvmStatic
    fun isLoggedIn(state: Int): Boolean = state == 6
}
