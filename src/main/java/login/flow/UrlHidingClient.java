/*
 * Covers pages whose URLs match configured patterns with a loading state. Patterns are compiled
 * once from ConfigCheckByUrl at construction. When a matching page finishes loading, each
 * populator's host shows a loading indicator and enters state 3. When a non-matching page starts
 * and login is resolved, loading is dismissed and each host enters state 4.
 */
package login.flow;

import app.config.ConfigCheckByUrl;

import kotlin.text.Regex;

import kotlin.jvm.internal.Intrinsics;

import webclient.BrowserCallback;

import app.logging.DebugLog;

import app.login.MainPresenter;
import app.login.SectionPopulator;

import java.util.ArrayList;
import java.util.List;

public final class UrlHidingClient extends BrowserCallback {
    public final MultiStepLoginObserver owner;
    public final ArrayList<Regex> urlMatchers = new ArrayList<>();

    public UrlHidingClient(MultiStepLoginObserver multiStepLoginObserver, List<ConfigCheckByUrl> list) {
        super();
        this.owner = multiStepLoginObserver;
        Intrinsics.checkNotNullParameter(list, "urlsToHide");
        for (ConfigCheckByUrl configCheckByUrl : list) {
            // Patterns keep the list's order; the first one that matches decides the outcome.
            this.urlMatchers.add(configCheckByUrl.toRegex());
        }
    }

    @Override
    public final void onPageStarted(String str) {
        Intrinsics.checkNotNullParameter(str, "url");
        DebugLog.log();
        // Kotlin's Regex.matches requires the whole URL to match. For example, with two patterns
        // where the second matches, the method returns and no host changes.
        for (Regex urlMatcher : this.urlMatchers) {
            if (urlMatcher.matches(str)) {
                return;
            }
        }
        DebugLog.log();
        MultiStepLoginObserver multiStepLoginObserver = this.owner;
        for (SectionPopulator sectionPopulator : multiStepLoginObserver.listeners) {
            // The check sits inside the loop, so nothing changes while login is unresolved or the
            // list is empty.
            if (multiStepLoginObserver.loginResolved) {
                MainPresenter.dismissLoading(sectionPopulator.host);
                sectionPopulator.host.setState(4);
            }
        }
    }

    @Override
    public final void onPageFinished(String str) {
        Intrinsics.checkNotNullParameter(str, "url");
        DebugLog.log();
        // A matching page shows loading and stops at the first match. A page that finishes on a
        // non-matching URL leaves the hosts as they are.
        for (Regex urlMatcher : this.urlMatchers) {
            if (urlMatcher.matches(str)) {
                DebugLog.log();
                for (SectionPopulator sectionPopulator : this.owner.listeners) {
                    sectionPopulator.host.showLoadingIndicator();
                    sectionPopulator.host.setState(3);
                }
                return;
            }
        }
    }
}
