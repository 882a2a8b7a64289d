package menu;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Stand-in for the delayed hover step of appcompat's CascadingMenuPopup (anonymous in the library,
 * which runs its own): the hover listener, the menu after the hovered one, the item and its menu.
 * Only the copy of the hover listener in app/browser/MultiRoleDelegate makes one, for a
 * CascadingPopup that nothing creates; it does nothing.
 */
public class HoverTask implements Runnable {
    public final Object listener;
    public final MenuInfo next;
    public final MenuItem item;
    public final MenuBuilder menu;
    public final int kind;

    public HoverTask(Object listener, MenuInfo next, MenuItem item, MenuBuilder menu, int kind) {
        this.listener = listener;
        this.next = next;
        this.item = item;
        this.menu = menu;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
