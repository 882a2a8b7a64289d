/*
 * In mode 0, a re-login shows loading in state 3. Login-required and failed events dismiss loading
 * and set state 4, and a failure also marks login resolved. Logged-in and successful events
 * populate every section and then unregister this listener from LoginStateHandler. In mode 1,
 * logout clears views, hides and resets tabs, and rebuilds the login section from AppConfig, while
 * a successful login refreshes connectivity. All other combinations go to the base handler.
 */
package login.flow;

import android.view.View;

import com.mivario.mobile.framework.data.login.LoginEventListener;

import app.config.AppConfig;

import app.login.MainPresenter;
import app.login.SectionPopulator;

import app.auth.LoginStateHandler;

import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 drives the sections of a {@link MultiStepLoginObserver};
 * mode 1 resets a {@link MainPresenter} on logout.
 */
public final class ViewLoginListener extends LoginEventListener {
    /**
     * 0 uses owner as MultiStepLoginObserver and target as LoginStateHandler; 1 uses target as
     * MainPresenter and owner as AppConfig.
     */
    public final int mode;
    public final Object owner;
    public final Object target;

    /**
     * Neither argument is null-checked. The observer passes itself and the handler it registers
     * this listener with.
     */
    public ViewLoginListener(MultiStepLoginObserver multiStepLoginObserver, LoginStateHandler loginManager) {
        this.mode = 0;
        this.owner = multiStepLoginObserver;
        this.target = loginManager;
    }

    @Override
    public final void onReLoginRequired() {
        if (this.mode != 0) {
            super.onReLoginRequired();
            return;
        }
        for (SectionPopulator sectionPopulator : ((MultiStepLoginObserver) this.owner).listeners) {
            sectionPopulator.host.showLoadingIndicator();
            sectionPopulator.host.setState(3);
        }
    }

    @Override
    public final void onLoggedOut() {
        // Only mode 1 reacts to logout; mode 0 falls through to the base handler.
        if (this.mode != 1) {
            super.onLoggedOut();
            return;
        }
        MainPresenter mainPresenter = (MainPresenter) this.target;
        mainPresenter.view.clearViews();
        // Hides the tabs until login is set up again.
        mainPresenter.tabNavigator.getView().setVisibility(View.GONE);
        mainPresenter.resetTabs();
        // The tabs are reset before setupLoginSection rebuilds the login section from the stored
        // config.
        mainPresenter.setupLoginSection((AppConfig) this.owner);
    }

    @Override
    public final void onLoggedIn() {
        if (this.mode != 0) {
            super.onLoggedIn();
            return;
        }
        // Populating happens once: the listener removes itself from the LoginStateHandler afterwards so
        // later events do not repopulate.
        for (SectionPopulator sectionPopulator : ((MultiStepLoginObserver) this.owner).listeners) {
            sectionPopulator.populateSections();
        }
        ((LoginStateHandler) this.target).removeListener(this);
    }

    @Override
    public final void onLoginRequired() {
        if (this.mode != 0) {
            super.onLoginRequired();
            return;
        }
        for (SectionPopulator sectionPopulator : ((MultiStepLoginObserver) this.owner).listeners) {
            MainPresenter.dismissLoading(sectionPopulator.host);
            sectionPopulator.host.setState(4);
        }
    }

    @Override
    public final void onLoginSuccessful() {
        int i = this.mode;
        Object obj = this.target;
        if (i != 0) {
            ((MainPresenter) obj).connectivity.refresh();
            return;
        }
        for (SectionPopulator sectionPopulator : ((MultiStepLoginObserver) this.owner).listeners) {
            sectionPopulator.populateSections();
        }
        ((LoginStateHandler) obj).removeListener(this);
    }

    @Override
    public final void onLoginFailed() {
        if (this.mode != 0) {
            super.onLoginFailed();
            return;
        }
        MultiStepLoginObserver multiStepLoginObserver = (MultiStepLoginObserver) this.owner;
        // Set before the loop, so later page starts on non-hidden URLs dismiss loading through
        // UrlHidingClient as well.
        multiStepLoginObserver.loginResolved = true;
        for (SectionPopulator sectionPopulator : multiStepLoginObserver.listeners) {
            MainPresenter.dismissLoading(sectionPopulator.host);
            sectionPopulator.host.setState(4);
        }
    }

    /**
     * Only config is null-checked; mainPresenter is stored as given.
     */
    public ViewLoginListener(MainPresenter mainPresenter, AppConfig appConfig) {
        super();
        this.mode = 1;
        Intrinsics.checkNotNullParameter(appConfig, "config");
        this.target = mainPresenter;
        this.owner = appConfig;
    }
}
