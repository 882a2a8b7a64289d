/*
 * Turns a stream of true/false login reports into at most one LoginEventListener callback per
 * change. The callback is chosen from the previous report, the CredentialsStore's remembered login
 * and the separate loggedIn flag. updateLoginState does this work, LoginLambda kinds 0 to 5 carry
 * each callback, and Extensions.forEachItem applies them to the listener list. reset drops all
 * listeners along with the state.
 */
package app.auth;

import app.core2.Extensions;

import app.logging.DebugLog;

import com.mivario.mobile.framework.data.login.LoginEventListener;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tracks the login state and notifies registered listeners of its changes.
 */
public final class LoginStateManager implements LoginStateHandler {
    /**
     * The last value passed to updateLoginState. It is null until the first report and again after
     * reset, which makes the next true report give onLoggedIn rather than onLoginSuccessful.
     */
    public Boolean lastValue;
    /**
     * Changed only by setLoggedIn and reset, never by updateLoginState, so isLoggedIn can differ
     * from lastValue.
     */
    public boolean loggedIn;
    public final CredentialsStore loginInfo;
    public final ArrayList listeners;
    public int pendingCount;
    public Boolean pendingValue;

    public LoginStateManager(CredentialsStore loginInfoRepository) {
        Intrinsics.checkNotNullParameter((Object)loginInfoRepository, "loginInfoRepository");
        this.loginInfo = loginInfoRepository;
        this.listeners = new ArrayList();
    }

    @Override
    public final void addListener(LoginEventListener loginEventListener) {
        Intrinsics.checkNotNullParameter((Object)loginEventListener, "listener");
        listeners.add(loginEventListener);
    }

    @Override
    public final boolean isLoggedIn() {
        return this.loggedIn;
    }

    @Override
    public final void notifyLoginFailed() {
        Extensions.forEachItem(this.listeners, LoginLambda.ON_LOGIN_FAILED);
        // lastValue is not touched here, so the next report is still compared with the value from
        // before the failure.
        this.loginInfo.setWasLoggedIn(false);
    }

    @Override
    public final void removeListener(LoginEventListener loginEventListener) {
        Intrinsics.checkNotNullParameter((Object)loginEventListener, "listener");
        listeners.remove(loginEventListener);
    }

    @Override
    public final void reset() {
        this.pendingValue = null;
        this.lastValue = null;
        this.listeners.clear();
        this.pendingCount = 0;
        this.loggedIn = false;
    }

    @Override
    public final void setLoggedIn(boolean value) {
        this.loggedIn = value;
    }

    @Override
    public final void updateLoginState(boolean value) {
        // Example from a fresh manager: true gives onLoggedIn, then false gives onLoggedOut, then
        // true gives onLoginSuccessful. Repeating the current value does nothing.
        if (!Intrinsics.areEqual((Object)this.lastValue, value)) {
            DebugLog.log();

            if (Intrinsics.areEqual((Object)this.pendingValue, value)) {
                pendingCount++;
            } else {
                this.pendingValue = (Boolean)value;
                pendingCount = 1;
            }

            // Either branch above leaves pendingCount at 1 or more, so each change notifies
            // listeners during this same call.
            if (this.pendingCount > 0) {
                this.pendingCount = 0;

                ArrayList listenerList = listeners;
                CredentialsStore loginInfo = this.loginInfo;

                if (value) {
                    boolean wasLoggedOut = Intrinsics.areEqual((Object)this.lastValue, Boolean.FALSE);
                    DebugLog.log();
                    Extensions.forEachItem(listenerList, wasLoggedOut ? LoginLambda.ON_LOGIN_SUCCESS : LoginLambda.ON_LOGGED_IN);
                    this.loginInfo.setWasLoggedIn(true);
                } else if (!value) {
                    LoginLambda finalState;

                    if (Intrinsics.areEqual((Object)this.lastValue, Boolean.TRUE)) {
                        DebugLog.log();
                        this.loginInfo.setWasLoggedIn(false);
                        finalState = LoginLambda.ON_LOGGED_OUT;
                    } else if (loginInfo.wasLoggedIn() && this.loggedIn) {
                        DebugLog.log();
                        finalState = LoginLambda.ON_RE_LOGIN_REQUIRED;
                    } else {
                        DebugLog.log();
                        finalState = LoginLambda.ON_LOGIN_REQUIRED;
                    }
                    Extensions.forEachItem(listenerList, finalState);
                }
                this.lastValue = value;
            }
        }
    }
}
