package callbacks;

import android.view.ViewGroup;

import app.core.ConnectionEvents;
import app.core.NavigationEvents;
import app.login.MainActivity;

import browser.BrowserListener;

import com.mivario.mobile.framework.ui.browsers.InternalBrowser;
import com.welsavel.shoecarnival.R;

/**
 * The two listeners of an in-app browser that a web section opens over the main screen. Kind 5
 * tells the app's navigation events (target, the ConnectionEvents) what the browser does; kind 6,
 * once a navigation in it finishes (the browser is closed), takes the browser (target's, a
 * MainActivity's) off the screen, once.
 */
public final class ConfigMap implements BrowserListener, NavigationEvents {
    /**
     * Not read here; the target's type must suit whichever callbacks this object is registered
     * for.
     */
    public final int kind;
    public final Object target;
    public boolean done;

    public ConfigMap(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The browser callbacks need target to be a ConnectionEvents; otherwise each throws
     * ClassCastException.
     */
    @Override
    public void onUrlLoading(String url) {
        ((ConnectionEvents) target).onNavigate(url);
    }

    @Override
    public void onUrlLoaded(String url) {
        ((ConnectionEvents) target).onUrlLoad(url);
    }

    /**
     * The browser's close action is passed on as a finished navigation.
     */
    @Override
    public void onAction() {
        ((ConnectionEvents) target).onNavigationFinished();
    }

    /**
     * Navigation events other than finishing are ignored.
     */
    @Override
    public void onNavigate(String url) {
    }

    @Override
    public void onNavigationFinished() {
        MainActivity activity = (MainActivity) target;
        InternalBrowser browser = activity.browser;
        // done keeps the removal to one, even if navigation finishes again. A null browser leaves
        // done false, so a browser set later can still be removed.
        if (!done && browser != null) {
            done = true;
            ((ViewGroup) activity.findViewById(R.id.browser_container)).removeView(browser);
            // Clearing the field lets the activity open a new browser later.
            activity.browser = null;
        }
    }

    @Override
    public void onRequestResult(app.data.ConfigMap configMap) {
    }

    @Override
    public void onUrlLoad(String url) {
    }
}
