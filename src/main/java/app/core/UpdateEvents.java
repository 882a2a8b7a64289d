/*
 * Declares four update callbacks: one for a shown dialog, one for a dismissal and two for URL
 * events.
 */
package app.core;

import app.dialog.DialogController;

public interface UpdateEvents {
    void onDialogShown(DialogController dialogController);

    void onUpdateDismissed();

    void onUpdateUrl(String str);

    void onUrlOpened(String str);
}
