/*
 * Records which bottom tab was selected by overwriting the single Grow attribute Tab with a label
 * for positions 0 to 4.
 */
package app.webview4;

import ai.meldavex.Grow;

import app.client.TabSelectedListener;

public final class TabChangeListener extends TabSelectedListener {

    @Override
    public void onSelected(int position) {

        // Positions outside 0 to 4 match no case and leave the Tab attribute unchanged.
        switch(position)
        {
            case 4:
                Grow.Attributes.Companion.setString("Tab", "Shoe_Perks_tab");
                break;
            case 3:
                Grow.Attributes.Companion.setString("Tab", "Coupons_tab");
                break;
            case 2:
                Grow.Attributes.Companion.setString("Tab", "Shop_tab");
                break;
            case 1:
                Grow.Attributes.Companion.setString("Tab", "Stores_tab");
                break;
            case 0:
                Grow.Attributes.Companion.setString("Tab", "Home_tab");
                break;

        }
    }
}
