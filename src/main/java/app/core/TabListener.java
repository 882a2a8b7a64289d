package app.core;

/**
 * Told when a tab of the main screen is selected or left.
 */
public interface TabListener {
    /**
     * position is the index of the tab on the main screen.
     */
    void onTabSelected(int position);

    void onTabUnselected(int position);
}
