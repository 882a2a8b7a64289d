/*
 * Answers a pending JavaScript dialog when a button of its Android dialog is clicked, with kind,
 * fixed at construction, deciding the answer. Kinds 0 and 1 confirm the result, kind 2 cancels it,
 * and any other kind casts it to JsPromptResult and cancels it.
 */
package app.webview2;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import kotlin.jvm.internal.Intrinsics;

public final class JsDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final JsResult result;

    public JsDialogClickListener(JsResult jsResult, int i) {
        this.kind = i;
        this.result = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The clicked button index i is not consulted; only kind decides the outcome.
        int i2 = this.kind;
        JsResult jsResult = this.result;
        switch (i2) {
            case 0:
                Intrinsics.checkNotNullParameter(jsResult, "$result");
                jsResult.confirm();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(jsResult, "$result");
                jsResult.confirm();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(jsResult, "$result");
                jsResult.cancel();
                return;
            default:
                // The cast throws ClassCastException unless the stored result is a JsPromptResult.
                JsPromptResult jsPromptResult = (JsPromptResult) jsResult;
                Intrinsics.checkNotNullParameter(jsPromptResult, "$result");
                jsPromptResult.cancel();
                return;
        }
    }
}
