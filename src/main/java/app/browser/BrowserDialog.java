/*
 * A dialog owned by an InternalBrowserDialog that turns the back key into browser navigation. A
 * back press first asks the owner's browser to go back a page. Only when there is no page to
 * return to does it close the owner and report the dismissal to the owner's listener.
 */
package app.browser;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import app.core.EventDispatcher;
import app.core.UpdateObserver;
import com.mivario.mobile.framework.ui.browsers.InternalBrowser;
import runtime.Checks;

public final class BrowserDialog extends Dialog {

    /**
     * The back handler reads this owner's browser, windowSized flag and dialogListener.
     */
    public final InternalBrowserDialog owner;

    public BrowserDialog(InternalBrowserDialog internalBrowserDialog, FragmentActivity activity, int themeResId) {
        super(activity, themeResId);
        this.owner = internalBrowserDialog;
    }

    @Override
    public final void onBackPressed() {
        InternalBrowserDialog internalBrowserDialog = this.owner;
        InternalBrowser internalBrowser = internalBrowserDialog.browser;
        // The browser must already be set, or the back press throws.
        if (internalBrowser == null) {
            Checks.throwUninitialized("browser");
            throw null;
        } else if (!internalBrowser.goBack()) {
            internalBrowserDialog.windowSized = false;
            internalBrowserDialog.dismiss();
            UpdateObserver updateObserver = internalBrowserDialog.dialogListener;
            if (updateObserver != null) {
                ((EventDispatcher) updateObserver).onUpdateDismissed();
            } else {
                Checks.throwUninitialized("dialogListener");
                throw null;
            }
        }
    }
}
