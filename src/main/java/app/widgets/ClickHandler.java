/*
 * Click listener whose type decides which classes owner and argument are cast to. Nav buttons
 * navigate to their configured action, and a drawer menu entry is selected and the drawers closed.
 * A barcode button starts a scan, and any other type calls a one-argument function with an
 * Integer. A mismatch between type and the objects passed in shows up as a ClassCastException on
 * click, not at construction.
 */
package app.widgets;

import android.view.View;

import app.menu.MenuEntry;
import app.nav.NavItemAdapter;
import behavior.ClickBehavior;
import kotlin.jvm.functions.Function1;
import navigation.NavigationHandler;
import scanner.BarcodeScanner;
import app.webview.BarcodeFeature;
import app.webview.BaseWebSection;
import app.webview.LoginController;

public final class ClickHandler implements View.OnClickListener {
    public final int type;
    public final Object argument;
    public final Object owner;

    public ClickHandler(Object owner, int type, Object argument) {
        this.type = type;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object argument = this.argument;
        Object owner = this.owner;
        switch (type) {
            case 0:
                {
                    // Owner is a MultiStateButton and argument its ClickBehavior; with no observer
                    // attached, the click does nothing.
                    MultiStateButton button = (MultiStateButton) owner;
                    ClickBehavior clickBehavior = (ClickBehavior) argument;
                    NavigationHandler handler = button.observer;
                    if (handler != null) {
                        BaseWebSection screen = handler.screen;
                        if (screen != null) {
                            // Throws NullPointerException if the screen's navigator or its config
                            // is null, before any navigation happens.
                            screen.navigator.config.getClass();
                        }
                    }
                    NavigationHandler handler2 = button.observer;
                    if (handler2 != null) {
                        handler2.navigate(clickBehavior.getAction());
                    }
                    return;
                }
            case 1:
                {
                    // Same flow as type 0, for a NavBarButton owner.
                    NavBarButton button = (NavBarButton) owner;
                    ClickBehavior clickBehavior = (ClickBehavior) argument;
                    NavigationHandler handler = button.observer;
                    if (handler != null) {
                        BaseWebSection screen = handler.screen;
                        if (screen != null) {
                            screen.navigator.config.getClass();
                        }
                    }
                    NavigationHandler handler2 = button.observer;
                    if (handler2 != null) {
                        handler2.navigate(clickBehavior.getAction());
                    }
                    return;
                }
            case 2:
                {
                    NavItemAdapter adapter = (NavItemAdapter) owner;
                    MenuEntry item = (MenuEntry) argument;
                    LoginController callback = adapter.callback;
                    // The entry is selected before the drawers close. The values 3 and 5 are
                    // Gravity.LEFT and Gravity.RIGHT, so a drawer on either side is closed.
                    callback.select(item.value);
                    BaseWebSection section = callback.section;
                    section.drawerLayout.closeDrawer(3);
                    section.drawerLayout.closeDrawer(5);
                    return;
                }
            case 3:
                {
                    BaseWebSection section = (BaseWebSection) owner;
                    BarcodeFeature barcodeScannerButtonConfig = (BarcodeFeature) argument;
                    String urlPattern = barcodeScannerButtonConfig.pattern;
                    // The scan's value goes into the configured URL pattern, which is then opened.
                    BarcodeScanner.scan(section, urlPattern);
                    return;
                }
            default:
                {
                    // Every type above 3 lands here, so owner must be a Function1 and argument an
                    // Integer.
                    Function1 onClick = (Function1) owner;
                    Integer value = (Integer) argument;
                    onClick.invoke(value);
                    return;
                }
        }
    }
}
