package ai.meldavex.device

/** The push service a token belongs to, sent as its number. */
enum class PushType(val value: Int) {
    /**
     * Changing 1 changes the number sent for every Firebase token.
     */
    FCM(1)
}
