package app.browser;

import app.logging.DebugLog;
import app.tabs.TabSection;
import kotlin.jvm.internal.Intrinsics;
import webclient.BrowserCallback;
import app.login.MainPresenter;
import kotlin.jvm.internal.Ref;

/**
 * Listens for one page finish: it marks the debug log, reports the shared scope counter and this
 * tab index to MainPresenter.onTabPageLoaded, then removes itself from the section's bridge so
 * later loads no longer reach it.
 */
public final class NavigationCallback extends BrowserCallback {
    public final TabSection section;
    public final Ref.IntRef scope;
    public final int index;
    public final MainPresenter presenter;

    /**
     * variant is accepted but not stored; index is this tab's position as passed to
     * onTabPageLoaded.
     */
    public NavigationCallback(int variant, TabSection section, Ref.IntRef scope, int index, MainPresenter presenter) {
        super();
        this.section = section;
        this.scope = scope;
        this.index = index;
        this.presenter = presenter;
    }

    @Override
    public final void onPageFinished(String str) {
        Intrinsics.checkNotNullParameter(str, "url");
        DebugLog.mark();
        MainPresenter mainPresenter = this.presenter;
        MainPresenter.onTabPageLoaded(this.scope, this.index, mainPresenter);
        // Unregistering happens after the presenter call, so the presenter sees the load before
        // this listener is gone.
        this.section.bridge.removeCallback(this);
    }
}
