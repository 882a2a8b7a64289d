/*
 * Dialog with no title that shows an inflated error message layout and a close view that dismisses
 * it. It is placed near the top of the screen and leaves the content behind it undimmed.
 */
package com.welsavel.shoecarnival.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;

public class ErrorDialog extends Dialog {
    protected View content;
    protected TextView contentText;

    public ErrorDialog(Context context) {
        super(context);
        init();
    }

    public ErrorDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected ErrorDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        // Must come before setContentView. setupCloseButton must follow setupContent, because the
        // close view is looked up in the content that was just set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupContent();
        setupCloseButton();
        setupWindow();
    }

    protected void setupContent() {
        content = View.inflate(getContext(), R.layout.error_dialog_view, null);
        contentText = (TextView) content.findViewById(R.id.error_dialog_text);
        setContentView(content);
    }

    protected void setupCloseButton() {
        View errorCloseView = findViewById(R.id.error_dialog_close);
        errorCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    protected void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP;
        // wlp.y is in pixels, so with top gravity the dialog sits 200 px below the top edge.
        wlp.y = 200;
        window.setAttributes(wlp);
        // Leaves the screen behind the dialog undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void setErrorMessage(String errorMessage) {
        // A null or empty message keeps the layout's existing text.
        if(!TextUtils.isEmpty(errorMessage)) {
            contentText.setText(errorMessage);
        }
    }

}
