/*
 * Dialog button listener with two roles chosen by kind. Kind 0 opens the url in data through
 * LinkOpener with the web section's context, and any other kind answers a JavaScript prompt with
 * the text typed into the dialog's R.id.value field. owner and data change type with kind, so each
 * construction must pair them to match.
 */
package app.webview;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import com.welsavel.shoecarnival.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import app.links.LinkOpener;
import delegates.JsDialogDelegate;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final int kind;
    public final Object data;

    public DialogClickListener(Object owner, int kind, Object data) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        var data = this.data;
        var owner = this.owner;
        switch (kind) {
            case 0 : {
                BaseWebSection baseWebSection = ((BaseWebSection) owner);
                String uri = ((String) data);
                Intrinsics.checkNotNullParameter(baseWebSection, "this$0");
                Intrinsics.checkNotNullParameter(uri, "$url");
                List openers = LinkOpener.HANDLERS;
                LinkOpener.openLink(baseWebSection.context, uri, null);
                return;
            }
            default : {
                JsPromptResult result = ((JsPromptResult) owner);
                View view = ((View) data);
                int i = JsDialogDelegate.dialogTheme;
                Intrinsics.checkNotNullParameter(result, "$result");
                EditText editText = ((EditText) view.findViewById(R.id.value));
                // The prompt is confirmed with the field's current text, which may be empty. The
                // clicked button index is not consulted.
                result.confirm(editText.getText().toString());
                return;
            }
        }
    }
}
