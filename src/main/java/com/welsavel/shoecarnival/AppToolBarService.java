package com.welsavel.shoecarnival;

import androidx.appcompat.app.ActionBar;

/**
 * The store's toolbar as screens change it: its title, its close button, and whether it shows at
 * all; it acts on the action bar of the activity the Navigator is bound to.
 */
public class AppToolBarService {

    private static final AppToolBarService INSTANCE = new AppToolBarService();

    private AppToolBarService() {
    }

    public static AppToolBarService getInstance() {
        return INSTANCE;
    }

    public void setTitle(String title) {
        ActionBar actionBar = Navigator.navigate().getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * True puts the close icon in place of the drawer icon (a tap goes back); false brings the
     * drawer icon back.
     */
    public void showCloseButton(boolean show) {
        if (Navigator.navigate().getActionBarDrawerToggle() != null) {
            Navigator.navigate().showCloseButton(show);
        }
    }

    /**
     * True puts the back arrow in place of the drawer icon (a tap goes back); false brings the
     * drawer icon back.
     */
    public void showBackArrow(boolean show) {
        if (Navigator.navigate().getActionBarDrawerToggle() != null) {
            Navigator.navigate().showBackArrow(show);
        }
    }

    /**
     * Hides the toolbar, for full-screen screens (the tutorial); restoreActionBar shows it again.
     */
    public void hideActionBar() {
        ActionBar actionBar = Navigator.navigate().getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * The toolbar as a new screen finds it: shown, with the store's title (the screen then sets
     * its own).
     */
    public void restoreActionBar() {
        ActionBar actionBar = Navigator.navigate().getActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setTitle(R.string.welsavel_store_title);
        }
    }
}
