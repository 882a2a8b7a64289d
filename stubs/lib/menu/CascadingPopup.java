package menu;

import android.os.Handler;

import java.util.List;

/**
 * Stand-in for appcompat's CascadingMenuPopup (package-private): the handler that times submenu
 * hovers and the menus it shows (MenuInfo), as the copy of its hover listener in
 * app/browser/MultiRoleDelegate reads them. Nothing in the program creates one.
 */
public class CascadingPopup {
    public Handler handler;
    public List showingMenus;
}
