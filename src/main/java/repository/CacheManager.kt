package repository

/**
 * Data the screen kept for the current config; emptied when a new config rebuilds the screen.
 */
class CacheManager {
    /**
     * Values may be null, so a null from get does not tell a missing key from a stored null.
     */
    @JvmField val entries = HashMap<String, Any?>()
}
