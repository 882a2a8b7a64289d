/*
 * A ViewModel that empties its EntryArray when cleared, reaching directly into the array's element
 * storage and size field instead of using EntryArray methods.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import app.browser.ArgumentChecks;

import containers.EntryArray;

import dispatch.Dispatcher;

public final class ClearableViewModel extends ViewModel {
    public static final Dispatcher placeholder = new Dispatcher(1);
    public final EntryArray entries = new EntryArray();

    @Override
    public final void onCleared() {
        EntryArray elements = entries;
        int remaining = elements.size;
        // Clearing goes ahead only when the array is empty; if any entry remains, the first one is
        // handed to ArgumentChecks.fail.
        if (remaining > 0) {
            Object[] array = elements.elements;
            ArgumentChecks.fail(array[0]);
            // fail() does not return normally.
            throw null;
        }
        Object[] array = elements.elements;
        for (int i = 0; i < remaining; i++) {
            array[i] = null;
        }
        // size is reset after the slots are nulled, so the count matches the live slots.
        elements.size = 0;
    }
}
