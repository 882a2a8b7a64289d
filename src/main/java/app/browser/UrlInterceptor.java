/*
 * Decides where a URL opens: if the owning section's shouldOverrideUrl returns true it returns
 * false and lets that section load it; otherwise the first tab whose shouldOverrideUrl returns
 * true loads it and becomes the selected tab.
 */
package app.browser;

import app.login.MainPresenter;
import app.tabs.TabSection;
import app.webview.BaseWebSection;
import webclient.UrlHandler;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class UrlInterceptor implements UrlHandler {
    public final TabSection section;
    public final MainPresenter presenter;

    public UrlInterceptor(TabSection section, MainPresenter presenter) {
        this.section = section;
        this.presenter = presenter;
    }

    @Override
    public final boolean interceptUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "url");
        // false here means the URL is not intercepted, so the owning section's own web view keeps
        // handling it.
        if (this.section.shouldOverrideUrl(str)) {
            return false;
        }
        MainPresenter mainPresenter = this.presenter;
        Iterator it = mainPresenter.tabs.iterator();
        int i10 = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int nextIndex = i10 + 1;
            // The index can only be negative after int overflow, and then throwIndexOverflow
            // aborts the scan.
            if (i10 < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            BaseWebSection baseWebSection = (TabSection) next;
            // Tabs are tried in list order, so when several accept the URL the lowest index wins.
            if (baseWebSection.shouldOverrideUrl(str)) {
                baseWebSection.bridge.loadUrl(str);
                // selectTab receives the tab's position in tabs, matching the order just scanned.
                mainPresenter.selectTab(i10);
                return true;
            }
            i10 = nextIndex;
        }
        // No tab accepts the URL, so it is left to its default handling.
        return false;
    }
}
