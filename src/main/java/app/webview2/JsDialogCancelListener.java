/*
 * Cancels a pending JavaScript dialog result when its Android dialog is cancelled, which releases
 * the page script waiting on that dialog. Kinds 0 and 1 cancel the plain JsResult. Any other kind
 * first casts it to JsPromptResult, which throws ClassCastException if the stored result is not a
 * prompt result.
 */
package app.webview2;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import kotlin.jvm.internal.Intrinsics;

public final class JsDialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final JsResult result;

    public JsDialogCancelListener(JsResult jsResult, int i) {
        this.kind = i;
        this.result = jsResult;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // kind is fixed at construction and alone chooses the branch; the dialog argument is not
        // consulted.
        int i = this.kind;
        JsResult jsResult = this.result;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(jsResult, "$result");
                jsResult.cancel();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(jsResult, "$result");
                jsResult.cancel();
                return;
            default:
                JsPromptResult jsPromptResult = (JsPromptResult) jsResult;
                Intrinsics.checkNotNullParameter(jsPromptResult, "$result");
                jsPromptResult.cancel();
                return;
        }
    }
}
