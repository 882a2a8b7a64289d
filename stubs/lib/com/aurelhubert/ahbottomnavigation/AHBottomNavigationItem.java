// Part of the stand-in for the bottom-navigation library the app was built with: the served
// versions are built on the old support library, which can't sit beside androidx in one app.
// Only what the app calls, written from those calls.
package com.aurelhubert.ahbottomnavigation;

import android.graphics.drawable.Drawable;

/** One tab: its title and its icon, a drawable or a resource id (0 for none). */
public class AHBottomNavigationItem {
    public final String title;
    public Drawable drawable;
    public int drawableRes;

    public AHBottomNavigationItem(String title) {
        this.title = title;
    }
}
