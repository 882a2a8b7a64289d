/*
 * Handles clicks for two actions, chosen by which constructor built the listener. The form taking
 * a MainActivity and a URL opens the URL in another app and closes the activity, or shows a
 * Snackbar if that fails. The form taking a view and a callback removes the view from its
 * container, then runs the cancel callback.
 */
package app.login;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;


import com.google.android.material.snackbar.Snackbar;
import com.welsavel.shoecarnival.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SnackbarActionListener implements View.OnClickListener {
    
    public final int mode;
    public final ViewGroup container;
    /**
     * Typed as KeyEvent.Callback because both View and Activity implement it, so one field can
     * hold either target.
     */
    public final KeyEvent.Callback target;
    public final Object payload;

    public SnackbarActionListener(ViewGroup container, View target, Function0 payload) {
        mode = 1;
        this.container = container;
        this.target = target;
        this.payload = payload;
    }



    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                MainActivity target                 = (MainActivity) this.target;
                String payload           = (String) this.payload;
                View               current                  = container;
                Intrinsics.checkNotNullParameter(target, "this$0");
                Intrinsics.checkNotNullParameter(payload, "$url");
                try {
                    target.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(payload)));
                    // Reached only if startActivity did not throw, so a failed launch leaves the
                    // activity open to show the Snackbar.
                    target.finish();
                } catch (Exception e) {
                    CharSequence text = current.getResources().getText(R.string.build_sdk_app_update_failed_to_open);
                    // Material's Snackbar finds the CoordinatorLayout or content FrameLayout above
                    // container to host the message.
                    Snackbar.make(current, text, Snackbar.LENGTH_LONG).show();
                }
                break;
            }
            default: {
                View target                = (View) this.target;
                Function0 payload = (Function0) this.payload;
                Intrinsics.checkNotNullParameter(payload, "$cancelCallback");
                // The view is detached before the callback runs, so the callback finds it already
                // gone from the container.
                container.removeView(target);
                payload.invoke();
                break;
            }
        }
    }

    public SnackbarActionListener(MainActivity target, String payload, ViewGroup container) {
        mode = 0;
        this.target = target;
        this.payload = payload;
        this.container = container;
    }

}
