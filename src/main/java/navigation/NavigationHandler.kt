package navigation

import app.browser.NavItemsSide
import app.js.injection.JsInjectionSingleShot
import app.webview.BaseWebSection
import org.json.JSONObject
import scanner.BarcodeScanner

/**
 * Carries out the navigation-bar buttons' actions on the section whose bar holds them.
 */
class NavigationHandler(@JvmField val screen: BaseWebSection) {

    fun navigate(action: Any?) {
        // An action that matches no branch does nothing.
        when (action) {
            is NavAction -> when (action.kind) {
                0 -> execute(JsInjectionSingleShot(action.value))
                // JSONObject.quote makes the selector a JavaScript string literal. For example,
                // a[href="x"] becomes "a[href=\"x\"]", so quotes inside the selector cannot end
                // the string.
                1 -> execute(JsInjectionSingleShot("document.querySelector(" + JSONObject.quote(action.value) + ").click();"))
                2 -> screen.loadUrl(action.value)
                else -> BarcodeScanner.scan(screen, action.value)
            }
            // A hamburger button opens the drawer on its own side.
            NavItemsSide.Left -> screen.drawerLayout.openDrawer(screen.leftNavList)
            NavItemsSide.Right -> screen.drawerLayout.openDrawer(screen.rightNavList)
        }
    }

    fun execute(command: JsInjectionSingleShot) {
        screen.runInjection(command)
    }
}
