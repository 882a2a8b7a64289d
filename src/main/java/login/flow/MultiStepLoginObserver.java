/*
 * Wires a multi-step login view to login state at construction. It registers a mode-0
 * ViewLoginListener with LoginStateHandler and attaches a UrlHidingClient, built from urlsToHide,
 * to the view's bridge. It then either adds the injections under UNAVAILABLE_5 or marks login
 * resolved. listeners is shared: MultiStepLoginView adds and removes populators, while both
 * callbacks read it to drive each host.
 */
package login.flow;

import app.auth.LoginLambda;
import app.auth.LoginStateHandler;

import app.browser.SectionStub;

import app.js.injection.InjectionTome;

import app.login.SectionPopulator;

import app.util.AppInfoUtils;

import core.SessionState;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MultiStepLoginObserver implements KoinComponent {
    /** A populator removes itself while the login events run through this list. */
    public final CopyOnWriteArrayList<SectionPopulator> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set here or by ViewLoginListener.onLoginFailed. Once true, UrlHidingClient dismisses loading
     * on every page start that matches no hidden pattern.
     */
    public boolean loginResolved;

    /**
     * multiStepLoginConfig is not null-checked, so a null config fails when urlsToHide is read.
     */
    public MultiStepLoginObserver(MultiStepLoginView multiStepLoginView, MultiStepLoginConfig multiStepLoginConfig, List list) {
        Intrinsics.checkNotNullParameter(multiStepLoginView, "view");
        LoginStateHandler loginManager = (LoginStateHandler) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(LoginStateHandler.class), null, null);
        SessionState sessionState = (SessionState) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(SessionState.class), null, null);
        // Registered before the session checks, so login events reach the sections whichever
        // branch is taken below.
        loginManager.addListener(new ViewLoginListener(this, loginManager));
        UrlHidingClient urlHidingClient = new UrlHidingClient(this, multiStepLoginConfig.urlsToHide);
        multiStepLoginView.bridge.addCallback(urlHidingClient);
        // All three must hold for injections to be added. If any one fails, login counts as
        // resolved from the start.
        if (sessionState.isLoginEnabled() && sessionState.isSessionValid() && loginManager.isLoggedIn()) {
            SectionStub qualifier = SectionStub.UNAVAILABLE_5;
            ((InjectionTome) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(InjectionTome.class), null, qualifier)).addInjections(list);
        } else {
            this.loginResolved = true;
        }
    }

    @Override
    public final Koin getKoin() {
        return AppInfoUtils.getKoin();
    }
}
