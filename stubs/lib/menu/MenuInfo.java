package menu;

import androidx.appcompat.view.menu.MenuBuilder;

/** Stand-in for appcompat's CascadingMenuPopup.CascadingMenuInfo (package-private): one shown menu. */
public class MenuInfo {
    public MenuBuilder menu;
}
