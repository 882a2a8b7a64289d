package app.webview;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import webclient.BrowserCallback;

/**
 * A web section's handle for the rest of the app (its "bridge"): what the tab bar, the side menu
 * and the login flow ask a section to do.
 */
public final class LoginController {
    /**
     * Every action and call below acts on this section.
     */
    public final BaseWebSection section;
    /** Run for each tab that another tab's selection hides: the section pauses. */
    public final Function0<Unit> action;
    /** Run when the already selected tab is tapped again: the section goes back to its start. */
    public final Function0<Unit> onActivated;
    /** Run when the login state changes: the page loads again. */
    public final Function0<Unit> reload;

    public LoginController(BaseWebSection section) {
        this.section = section;
        this.action = () -> {
            section.pauseWebView();
            return Unit.INSTANCE;
        };
        // Goes to startingUrl rather than reloading, so the tapped tab starts over.
        this.onActivated = () -> {
            section.loadUrl(section.startingUrl);
            return Unit.INSTANCE;
        };
        // Reloads the page now shown, not startingUrl.
        this.reload = () -> {
            section.webView.reload();
            return Unit.INSTANCE;
        };
    }

    /** Opens a side-menu item's link the way a clicked link opens. */
    public void select(String url) {
        section.navigator.handleUrl(url);
    }

    /**
     * Loads directly, without the navigator's URL handling that select goes through.
     */
    public void loadUrl(String url) {
        section.loadUrl(url);
    }

    /**
     * The callback hears this section's navigations until removeCallback is called with the same
     * object.
     */
    public void addCallback(BrowserCallback callback) {
        section.navigator.listeners.add(callback);
    }

    public void removeCallback(BrowserCallback callback) {
        section.navigator.listeners.remove(callback);
    }

    /** Shows a native view over the page, or with null takes the one shown away. */
    public void showNativeView(View view) {
        // With null, the container is emptied but its visibility is left as it was.
        section.nativeViewContainer.removeAllViews();
        if (view != null) {
            section.nativeViewContainer.addView(view);
            section.nativeViewContainer.setVisibility(View.VISIBLE);
        }
    }
}
