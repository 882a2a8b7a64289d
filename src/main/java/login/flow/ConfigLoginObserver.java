package login.flow;

import app.browser.SectionStub;

import app.js.injection.Injector;
import app.js.injection.ScriptInjector;

import app.login.SectionPopulator;

import util.AppInfoUtils;

import core.LoginManager;
import core.LoginStatus;
import core.SessionState;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds sections until the login outcome is known; once loginResolved is true, new sections are
 * populated at once by the view.
 */
public final class ConfigLoginObserver implements KoinComponent {
    public final ArrayList<SectionPopulator> listeners = new ArrayList<>();
    public boolean loginResolved;

    public ConfigLoginObserver(List list) {
        SessionState sessionState = (SessionState) AppInfoUtils.getKoin().a.d.a(null, Reflection.getOrCreateKotlinClass(SessionState.class));
        // With login disabled or no valid session there is nothing to wait for, so the observer
        // resolves immediately and reports failure without registering a listener or injecting
        // scripts.
        if (!sessionState.isLoginEnabled() || !sessionState.isSessionValid()) {
            this.loginResolved = true;
            // Runs in the constructor, so the list is still empty when this status is dispatched.
            AppInfoUtils.dispatchLoginStatus(this.listeners, LoginStatus.FAILED);
            return;
        }
        ((LoginManager) AppInfoUtils.getKoin().a.d.a(null, Reflection.getOrCreateKotlinClass(LoginManager.class))).addListener(new SwitchingLoginListener(0, this));
        // The qualifier picks which Injector binding is resolved; a different one would inject
        // through another implementation.
        SectionStub qualifier = SectionStub.UNAVAILABLE_4;
        ((ScriptInjector) AppInfoUtils.getKoin().a.d.a(qualifier, Reflection.getOrCreateKotlinClass(Injector.class))).inject(list);
    }

    @Override
    public final Koin getKoin() {
        return AppInfoUtils.getKoin();
    }
}
