package permissions

/**
 * An observer of the connection's state, kept in ConnectivityStore.listeners; each change goes to
 * its [handler].
 */
class StatusObserver(@JvmField val handler: StatusHandler)
