/*
 * Routes one click to one of four actions, chosen by the action code fixed at construction, on a
 * target whose type depends on that code. Code 0 closes the internal browser dialog and reports
 * the dismissal to its listener. Code 1 empties a search field. Code 2 runs a button action. Any
 * other code switches a password field between masked and plain text and keeps the cursor where it
 * was.
 */
package app.browser;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.core.EventDispatcher;
import app.core.UpdateObserver;
import fields.ButtonAction;
import fields.PasswordInput;
import fields.SearchInput;
import runtime.Checks;

// Click handler shared by several views; {@code action} selects which one it serves.
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Read only by onClick: 0, 1 and 2 pick their own branches, and every other value falls
     * through to the password toggle.
     */
    public final int action;

    /**
     * Cast on each click to the type the action needs: InternalBrowserDialog, SearchInput,
     * ButtonAction or PasswordInput. A mismatch fails with ClassCastException only when the view
     * is clicked.
     */
    public final Object target;

    public ActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Object obj = this.target;
        PasswordTransformationMethod method = null;
        switch (action) {
            case 0:
                InternalBrowserDialog internalBrowserDialog = (InternalBrowserDialog) obj;
                int defaultValue = InternalBrowserDialog.DEFAULT_VALUE;
                Checks.checkParameter(internalBrowserDialog, "this$0");
                // windowSized is cleared before J(false, false) runs and before the listener hears
                // of the dismissal.
                internalBrowserDialog.windowSized = false;
                internalBrowserDialog.J(false, false);
                UpdateObserver updateObserver = internalBrowserDialog.dialogListener;
                // The dialog listener must be set by now; if it is null, throwUninitialized is
                // called and the branch ends by throwing.
                if (updateObserver != null) {
                    ((EventDispatcher) updateObserver).onUpdateDismissed();
                    return;
                } else {
                    Checks.throwUninitialized("dialogListener");
                    throw null;
                }
            case 1:
                SearchInput searchInput = (SearchInput) obj;
                EditText editText = searchInput.input;
                // If no input view is bound yet, nothing is cleared and refresh is skipped.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        // The Editable is emptied in place, so refresh then sees an empty field.
                        text.clear();
                    }
                    searchInput.refresh();
                    return;
                }
                return;
            case 2:
                ((ButtonAction) obj).perform();
                return;
            default:
                PasswordInput passwordInput = (PasswordInput) obj;
                TextView textView = passwordInput.textView;
                if (textView != null) {
                    // The cursor is read before the transformation changes; -1 means there is no
                    // selection, and the check below skips that case.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordInput.textView;
                    // Toggles between hidden and visible password text.
                    if (!((textView2 == null || !(textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) ? false : true)) {
                        TextView textView3 = passwordInput.textView;
                        // The text is shown plainly now, so the shared password mask is applied.
                        method = PasswordTransformationMethod.getInstance();
                        textView3.setTransformationMethod(method);
                    } else {
                        TextView textView4 = passwordInput.textView;
                        // The text is masked now; method is still null here, so the mask is
                        // removed.
                        textView4.setTransformationMethod(method);
                    }
                    // The saved cursor is put back after the switch so it does not move.
                    if (selectionEnd >= 0) {
                        passwordInput.textView.setSelection(selectionEnd);
                    }
                    passwordInput.refresh();
                    return;
                }
                return;
        }
    }
}
