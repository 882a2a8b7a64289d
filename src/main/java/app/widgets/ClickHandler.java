package app.widgets;

import android.view.View;

import behavior.ClickBehavior;
import functions.Function1;
import navigation.NavigationHandler;
import scanner.BarcodeScanner;
import screens.Screen;
import sidemenu.MenuAdapter;
import sidemenu.MenuEntry;
import app.webview.BarcodeFeature;
import app.webview.BaseWebSection;
import webview.MenuCallback;

/**
 * One listener class for several buttons. Each type fixes the classes of owner and argument, and a
 * mismatched pair throws ClassCastException.
 */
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
                    MultiStateButton button = (MultiStateButton) owner;
                    ClickBehavior clickBehavior = (ClickBehavior) argument;
                    NavigationHandler handler = button.handler;
                    if (handler != null) {
                        Screen screen = handler.screen;
                        if (screen != null) {
                            ((BaseWebSection) screen).settings.options.getClass();
                        }
                    }
                    // Navigation is skipped when the button has no handler.
                    NavigationHandler handler2 = button.handler;
                    if (handler2 != null) {
                        handler2.navigate(clickBehavior.getAction());
                    }
                    return;
                }
            case 1:
                {
                    NavBarButton button = (NavBarButton) owner;
                    ClickBehavior clickBehavior = (ClickBehavior) argument;
                    NavigationHandler handler = button.handler;
                    if (handler != null) {
                        Screen screen = handler.screen;
                        if (screen != null) {
                            ((BaseWebSection) screen).settings.options.getClass();
                        }
                    }
                    NavigationHandler handler2 = button.handler;
                    if (handler2 != null) {
                        handler2.navigate(clickBehavior.getAction());
                    }
                    return;
                }
            case 2:
                {
                    MenuAdapter adapter = (MenuAdapter) owner;
                    MenuEntry item = (MenuEntry) argument;
                    int mode = MenuAdapter.mode;
                    MenuCallback callback = (MenuCallback) adapter.callback;
                    // The selection is reported before the drawer closes.
                    callback.select(item.value);
                    BaseWebSection section = callback.section;
                    // Closing with both values dismisses the drawer after a selection.
                    section.drawer.close(3);
                    section.drawer.close(5);
                    return;
                }
            case 3:
                {
                    BaseWebSection section = (BaseWebSection) owner;
                    BarcodeFeature barcodeScannerButtonConfig = (BarcodeFeature) argument;
                    String urlPattern = barcodeScannerButtonConfig.urlPattern;
                    // The scanner is initialized before the configured URL pattern is opened.
                    BarcodeScanner.init();
                    section.navigator.open(urlPattern);
                    return;
                }
            default:
                {
                    // Any other type treats owner as a Function1 taking an Integer argument.
                    Function1 onClick = (Function1) owner;
                    Integer value = (Integer) argument;
                    onClick.invoke(value);
                    return;
                }
        }
    }
}
