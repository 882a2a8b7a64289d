package delegates;

import android.content.Context;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.webview.DialogClickListener;
import app.webview2.JsDialogCancelListener;
import app.webview2.JsDialogClickListener;

import com.welsavel.shoecarnival.R;

/**
 * Shows a page's JavaScript alert, confirm and prompt as dialogs and answers the page's call with
 * the button the user presses; backing out of a dialog cancels the call.
 */
public class JsDialogDelegate {
    /** The theme of the dialogs; 0 is the activity's alert dialog theme. */
    public static int dialogTheme = 0;

    /**
     * Returning true tells the WebView the app handles the dialog and will answer the result
     * itself.
     */
    public boolean onJsAlert(Context context, String message, JsResult result) {
        // Without the cancel listener, backing out would leave the page's call unanswered.
        new AlertDialog.Builder(context, dialogTheme)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsDialogClickListener(result, 0))
                .setOnCancelListener(new JsDialogCancelListener(result, 0))
                .show();
        return true;
    }

    public boolean onJsConfirm(Context context, String message, JsResult result) {
        new AlertDialog.Builder(context, dialogTheme)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsDialogClickListener(result, 1))
                .setNegativeButton(android.R.string.cancel, new JsDialogClickListener(result, 2))
                .setOnCancelListener(new JsDialogCancelListener(result, 1))
                .show();
        return true;
    }

    public boolean onJsPrompt(Context context, String message, String defaultValue, JsPromptResult result) {
        // Inflated with no parent, so the layout's root parameters are ignored.
        View view = View.inflate(context, R.layout.js_prompt, null);
        ((EditText) view.findViewById(R.id.value)).setText(defaultValue);
        new AlertDialog.Builder(context, dialogTheme)
                .setMessage(message)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogClickListener(result, 1, view))
                .setNegativeButton(android.R.string.cancel, new JsDialogClickListener(result, 3))
                .setOnCancelListener(new JsDialogCancelListener(result, 2))
                .show();
        return true;
    }
}
