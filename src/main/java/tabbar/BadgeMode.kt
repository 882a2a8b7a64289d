package tabbar

/** Whether a tab shows the cart count as a badge, and whether a count of zero shows. */
enum class BadgeMode {
    /**
     * SHOW_ZERO shows the badge even at a count of 0, NON_ZERO_ONLY hides it at 0, and NO never
     * shows it.
     */
    SHOW_ZERO,
    NON_ZERO_ONLY,
    NO,
}
