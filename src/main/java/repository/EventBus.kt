package repository

/**
 * Hands tab events to its listeners, and holds the web controller of the login section while it
 * shows.
 */
class EventBus {
    @JvmField val listeners = ArrayList<Any>()
    @JvmField var controller: Any? = null

    /**
     * Passing null clears the held controller.
     */
    fun attachController(controller: Any?) {
        this.controller = controller
    }
}
