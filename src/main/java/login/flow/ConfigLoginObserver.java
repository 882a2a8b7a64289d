/*
 * Decides at construction whether the sections of a hidden login view must wait for a login event.
 * It reads SessionState from Koin. If login is disabled or the session is invalid, it marks login
 * resolved and dispatches POPULATE_SECTIONS. Otherwise it registers a kind-0
 * SwitchingLoginListener with LoginStateHandler and adds the given injections through the
 * InjectionTome bound to UNAVAILABLE_4. MultiStepLoginView reads loginResolved to decide whether a
 * new populator runs at once or waits in listeners.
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

import kotlin.jvm.internal.Reflection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConfigLoginObserver implements KoinComponent {
    /** A populator removes itself while the login events run through this list. */
    public final CopyOnWriteArrayList<SectionPopulator> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set only in the constructor's early branch. Once true, addListener populates a new section
     * immediately instead of queuing it.
     */
    public boolean loginResolved;

    public ConfigLoginObserver(List list) {
        SessionState sessionState = (SessionState) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(SessionState.class), null, null);
        if (!sessionState.isLoginEnabled() || !sessionState.isSessionValid()) {
            this.loginResolved = true;
            // The list was created moments ago and nothing has been added yet. Populators added
            // later rely on loginResolved instead.
            AppInfoUtils.dispatch(this.listeners, LoginLambda.POPULATE_SECTIONS);
            return;
        }
        ((LoginStateHandler) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(LoginStateHandler.class), null, null)).addListener(new SwitchingLoginListener(0, this));
        SectionStub qualifier = SectionStub.UNAVAILABLE_4;
        ((InjectionTome) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(InjectionTome.class), null, qualifier)).addInjections(list);
    }

    @Override
    public final Koin getKoin() {
        return AppInfoUtils.getKoin();
    }
}
