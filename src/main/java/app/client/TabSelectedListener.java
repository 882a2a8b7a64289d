package app.client;

import app.core.TabListener;

/**
 * A tab listener that hears only selections: {@link #onSelected} gets the position of each tab
 * selected.
 */
public abstract class TabSelectedListener implements TabListener {
    public abstract void onSelected(int position);

    @Override
    public void onTabSelected(int position) {
        onSelected(position);
    }

    /**
     * Left empty, so leaving a tab triggers nothing in subclasses.
     */
    @Override
    public void onTabUnselected(int position) {
    }
}
