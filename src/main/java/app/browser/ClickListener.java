/*
 * Routes a view click by kind: kind 0 ignores the click, kind 1 hands the view to DebugActivity,
 * and any other kind hands it to QaDeviceActivity.
 */
package app.browser;

import ai.meldavex.device.DebugActivity;
import ai.meldavex.device.QaDeviceActivity;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    public final int kind;

    public ClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                DebugActivity.onButtonClick(view);
                return;
            default:
                QaDeviceActivity.onButtonClick(view);
                return;
        }
    }
}
