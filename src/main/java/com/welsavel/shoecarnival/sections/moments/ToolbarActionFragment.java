package com.welsavel.shoecarnival.sections.moments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A moments screen with one toolbar action, always shown as a button (the list's add, the add
 * screen's share, the details' share): subclasses name it and handle its tap.
 */
public abstract class ToolbarActionFragment extends Fragment {

    private final int actionId;
    private final int actionTitle;

    protected ToolbarActionFragment(int actionId, int actionTitle) {
        this.actionId = actionId;
        this.actionTitle = actionTitle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's menu callbacks are never called and the action never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Asked only while the menu is being built, so a change in showsAction shows once the menu
        // is built again.
        if (showsAction()) {
            menu.add(Menu.NONE, actionId, Menu.NONE, actionTitle).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == actionId) {
            onAction();
            return true;
        }
        // Items with other ids, such as the toolbar's own, pass on unhandled.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Whether the screen offers its action now; true unless a subclass says otherwise.
     */
    protected boolean showsAction() {
        return true;
    }

    /**
     * The action's tap.
     */
    protected abstract void onAction();
}
