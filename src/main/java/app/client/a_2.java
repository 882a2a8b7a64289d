package app.client;

import app.core.TabListener;

/**
 * A tab listener that hears only selections: {@link #C} gets the position of each tab selected.
 */
public abstract class a_2 implements TabListener {
    public abstract void C(int position);

    @Override
    public void onTabSelected(int position) {
        C(position);
    }

    @Override
    public void onTabUnselected(int position) {
    }
}
