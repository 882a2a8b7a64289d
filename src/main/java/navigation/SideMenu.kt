package navigation

import app.browser.NavItemsSide
import app.menu.MenuEntry
import behavior.SetupBehavior

/**
 * A hamburger button's side menu: its items fill the section's drawer on the button's side while
 * the button is attached to the section.
 */
class SideMenu(private val side: NavItemsSide, private val items: List<MenuEntry>) : SetupBehavior {
    /**
     * Setting up fills the drawer on this menu's side with its items.
     */
    override fun setUp(handler: NavigationHandler) {
        handler.screen.setNavItems(side, items)
    }

    override fun tearDown(handler: NavigationHandler) {
        // Emptying the side keeps a detached button's items out of the drawer.
        handler.screen.setNavItems(side, emptyList())
    }
}
