package config

/** The codes of a config section's type (app.config.Section.type). */
object SectionType {
    /**
     * Compared with Section.type, so changing a value changes which sections match it.
     */
    const val WEB = 1
    const val NATIVE = 2
    const val LOGIN = 3
}
