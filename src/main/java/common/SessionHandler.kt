package common

/**
 * The session's hold on connectivity: its source is asked to refresh when the login state changes.
 */
class SessionHandler(@JvmField val p: Any)
