package login.flow;

import app.browser.SectionStub;

import app.js.injection.Injector;
import app.js.injection.ScriptInjector;

import app.login.SectionPopulator;

import util.AppInfoUtils;

import core.LoginManager;
import core.SessionState;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.List;

/**
 * Coordinates the multi-step login: registers a login listener, installs the URL-hiding client,
 * and injects scripts when already logged in.
 */
public final class MultiStepLoginObserver implements KoinComponent {
    public final ArrayList<SectionPopulator> listeners = new ArrayList<>();
    public boolean loginResolved;

    public MultiStepLoginObserver(MultiStepLoginView multiStepLoginView, MultiStepLoginConfig multiStepLoginConfig, List list) {
        Intrinsics.checkNotNullParameter(multiStepLoginView, "view");
        LoginManager loginManager = (LoginManager) AppInfoUtils.getKoin().a.d.a(null, Reflection.getOrCreateKotlinClass(LoginManager.class));
        SessionState sessionState = (SessionState) AppInfoUtils.getKoin().a.d.a(null, Reflection.getOrCreateKotlinClass(SessionState.class));
        // Registered before the state check, so events are caught even when login already resolved
        // below.
        loginManager.addListener(new ViewLoginListener(this, loginManager));
        UrlHidingClient urlHidingClient = new UrlHidingClient(this, multiStepLoginConfig.urlsToHide);
        // Installing the client on the view's bridge is what makes URL hiding take effect.
        multiStepLoginView.bridge.setClient(urlHidingClient);
        // Scripts are injected only for a valid, logged-in session; otherwise login counts as
        // resolved at once so non-hidden pages release sections.
        if (sessionState.isLoginEnabled() && sessionState.isSessionValid() && loginManager.isLoggedIn()) {
            SectionStub qualifier = SectionStub.UNAVAILABLE_5;
            ((ScriptInjector) AppInfoUtils.getKoin().a.d.a(qualifier, Reflection.getOrCreateKotlinClass(Injector.class))).inject(list);
        } else {
            this.loginResolved = true;
        }
    }

    @Override
    public final Koin getKoin() {
        return AppInfoUtils.getKoin();
    }
}
