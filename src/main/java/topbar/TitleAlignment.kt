package topbar

/** Where a navigation bar's title sits: at its start or in its middle. */
sealed class TitleAlignment

/**
 * ButtonTopBar checks only for this object; every other alignment centers the title.
 */
object TitleStart : TitleAlignment()

object TitleCenter : TitleAlignment()
