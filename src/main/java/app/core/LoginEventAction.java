/*
 * Supplies shared one-argument actions, each fixed to a case index from 0 to 20, that callers pass
 * to AppInfoUtils.dispatch or call through invoke. The static block builds one instance per index,
 * and four extra names reuse existing instances instead of making new ones. Indices 0 and 1 expect
 * an AppLoginListener and start a further dispatch of onSplashHidden or onSplashShown over its
 * listeners. Indices 7 to 20 only check their argument and return Unit. AppLoginListener's login
 * callbacks use indices 9 to 13 and 15, and collectOnPause uses index 2.
 */
package app.core;

import app.browser.ArgumentChecks;
import app.checks.Checks;
import app.util.AppInfoUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LoginEventAction extends Lambda implements Function1 {
    /**
     * Each named constant is its own instance, so identity comparison tells them apart, except for
     * the four aliases below.
     */
    public static final LoginEventAction onCreate;
    public static final LoginEventAction onDestroy;
    public static final LoginEventAction onDownloadStart;
    public static final LoginEventAction onError;
    public static final LoginEventAction onLoggedIn;
    public static final LoginEventAction onLoggedOut;
    public static final LoginEventAction onLoginFailed;
    public static final LoginEventAction onLoginRequired;
    public static final LoginEventAction onLoginSuccessful;
    public static final LoginEventAction onLogout;
    public static final LoginEventAction onPause;
    public static final LoginEventAction onReLoginRequired;
    public static final LoginEventAction onRefresh;
    public static final LoginEventAction onReset;
    public static final LoginEventAction onResume;
    public static final LoginEventAction onSessionExpired;
    public static final LoginEventAction onSplashHidden;
    public static final LoginEventAction onSplashShown;
    public static final LoginEventAction onStart;
    public static final LoginEventAction onStop;
    public static final LoginEventAction onTimeout;
    /**
     * Cases 2 to 6 take a plugin and give what it adds to each config: case 2 (onPause, see
     * AppLoginListener.collectOnPause) its CSS files, cases 3 to 6 these, taken in alphabetical
     * order as CSS comes first (the five bodies are alike).
     */
    public static final LoginEventAction INTERCEPTORS;
    /**
     * Like INTERCEPTORS, these three are not separate objects; see the alias assignments at the
     * end of the static block.
     */
    public static final LoginEventAction JS_FILES;
    public static final LoginEventAction JS_INJECTIONS;
    public static final LoginEventAction JS_INTERFACES;
    /**
     * Selects the branch in invoke. The static block uses 0 to 20, and any other value falls
     * through to default.
     */
    public final int caseIndex;

    static {
        // Index by name: onStart 0, onResume 1, onPause 2, onStop 3, onCreate 4, onDestroy 5,
        // onError 6, onDownloadStart 7, onTimeout 8, onLoggedIn 9, onLoggedOut 10, onLoginFailed
        // 11, onLoginRequired 12, onLoginSuccessful 13, onLogout 14, onReLoginRequired 15,
        // onSessionExpired 16, onSplashHidden 17, onSplashShown 18, onRefresh 19, onReset 20.
        LoginEventAction loginEventAction = new LoginEventAction(0);
        onStart = loginEventAction;
        LoginEventAction loginEventAction2 = new LoginEventAction(1);
        onResume = loginEventAction2;
        LoginEventAction loginEventAction3 = new LoginEventAction(2);
        onPause = loginEventAction3;
        LoginEventAction loginEventAction4 = new LoginEventAction(3);
        onStop = loginEventAction4;
        LoginEventAction loginEventAction5 = new LoginEventAction(4);
        onCreate = loginEventAction5;
        LoginEventAction loginEventAction6 = new LoginEventAction(5);
        onDestroy = loginEventAction6;
        LoginEventAction loginEventAction7 = new LoginEventAction(6);
        onError = loginEventAction7;
        LoginEventAction loginEventAction8 = new LoginEventAction(7);
        onDownloadStart = loginEventAction8;
        LoginEventAction loginEventAction9 = new LoginEventAction(8);
        onTimeout = loginEventAction9;
        LoginEventAction loginEventAction10 = new LoginEventAction(9);
        onLoggedIn = loginEventAction10;
        LoginEventAction loginEventAction11 = new LoginEventAction(10);
        onLoggedOut = loginEventAction11;
        LoginEventAction loginEventAction12 = new LoginEventAction(11);
        onLoginFailed = loginEventAction12;
        LoginEventAction loginEventAction13 = new LoginEventAction(12);
        onLoginRequired = loginEventAction13;
        LoginEventAction loginEventAction14 = new LoginEventAction(13);
        onLoginSuccessful = loginEventAction14;
        LoginEventAction loginEventAction15 = new LoginEventAction(14);
        onLogout = loginEventAction15;
        LoginEventAction loginEventAction16 = new LoginEventAction(15);
        onReLoginRequired = loginEventAction16;
        LoginEventAction loginEventAction17 = new LoginEventAction(16);
        onSessionExpired = loginEventAction17;
        LoginEventAction loginEventAction18 = new LoginEventAction(17);
        onSplashHidden = loginEventAction18;
        LoginEventAction loginEventAction19 = new LoginEventAction(18);
        onSplashShown = loginEventAction19;
        LoginEventAction loginEventAction20 = new LoginEventAction(19);
        onRefresh = loginEventAction20;
        LoginEventAction loginEventAction21 = new LoginEventAction(20);
        onReset = loginEventAction21;
        // The aliases take the already-built objects of indices 3 to 6. So INTERCEPTORS == onStop,
        // JS_FILES == onCreate, JS_INJECTIONS == onDestroy and JS_INTERFACES == onError all hold.
        INTERCEPTORS = loginEventAction4;
        JS_FILES = loginEventAction5;
        JS_INJECTIONS = loginEventAction6;
        JS_INTERFACES = loginEventAction7;
    }

    /**
     * super(1) gives the lambda an arity of one. The public constructor lets callers make further
     * instances, which share behaviour with the constant of the same index but not its identity.
     */
    public LoginEventAction(int caseIndex) {
        super(1);
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke(Object obj) {
        // Every branch that returns gives back the single Unit instance.
        Unit unit = Unit.INSTANCE;
        switch(this.caseIndex) {
            case 0: {
                // Index 0 (onStart) casts its argument to AppLoginListener, so any other type
                // fails with ClassCastException. It then dispatches onSplashHidden (index 17) over
                // that listener's own listeners, where index 17 only checks each argument.
                AppLoginListener appLoginListener = (AppLoginListener) obj;
                Checks.checkParameterNotNull(appLoginListener, "it");
                AppInfoUtils.dispatch(appLoginListener.listeners, onSplashHidden);
                return unit;
            }
            // Index 1 (onResume) mirrors index 0 but dispatches onSplashShown (index 18).
            case 1: {
                AppLoginListener appLoginListener2 = (AppLoginListener) obj;
                Checks.checkParameterNotNull(appLoginListener2, "it");
                AppInfoUtils.dispatch(appLoginListener2.listeners, onSplashShown);
                return unit;
            }
            case 2:
                ArgumentChecks.check(obj);
                Checks.checkParameterNotNull(null, "plugin");
                throw null;
            case 3:
                ArgumentChecks.check(obj);
                Checks.checkParameterNotNull(null, "plugin");
                throw null;
            case 4:
                ArgumentChecks.check(obj);
                Checks.checkParameterNotNull(null, "plugin");
                throw null;
            case 5:
                ArgumentChecks.check(obj);
                Checks.checkParameterNotNull(null, "plugin");
                throw null;
            case 6:
                ArgumentChecks.check(obj);
                Checks.checkParameterNotNull(null, "plugin");
                throw null;
            // Indices 7 to 19 share one body. The argument goes to ArgumentChecks.check and to a
            // non-null check labelled it, then Unit comes back; nothing else is done.
            case 7:
                ArgumentChecks.check(obj);
                Checks.checkParameterNotNull(obj, "it");
                return unit;
            case 8:
                ArgumentChecks.check(obj);
                Checks.checkParameterNotNull(obj, "it");
                return unit;
            case 9:
                ArgumentChecks.check(obj);
                Checks.checkParameterNotNull(obj, "it");
                return unit;
            case 10:
                ArgumentChecks.check(obj);
                Checks.checkParameterNotNull(obj, "it");
                return unit;
            case 11:
                ArgumentChecks.check(obj);
                Checks.checkParameterNotNull(obj, "it");
                return unit;
            case 12:
                ArgumentChecks.check(obj);
                Checks.checkParameterNotNull(obj, "it");
                return unit;
            case 13:
                ArgumentChecks.check(obj);
                Checks.checkParameterNotNull(obj, "it");
                return unit;
            case 14:
                ArgumentChecks.check(obj);
                Checks.checkParameterNotNull(obj, "it");
                return unit;
            case 15:
                ArgumentChecks.check(obj);
                Checks.checkParameterNotNull(obj, "it");
                return unit;
            case 16:
                ArgumentChecks.check(obj);
                Checks.checkParameterNotNull(obj, "it");
                return unit;
            case 17:
                ArgumentChecks.check(obj);
                Checks.checkParameterNotNull(obj, "it");
                return unit;
            case 18:
                ArgumentChecks.check(obj);
                Checks.checkParameterNotNull(obj, "it");
                return unit;
            case 19:
                ArgumentChecks.check(obj);
                Checks.checkParameterNotNull(obj, "it");
                return unit;
            // Index 20 (onReset), and any index outside 0 to 19, lands here with the same checks.
            default:
                ArgumentChecks.check(obj);
                Checks.checkParameterNotNull(obj, "it");
                return unit;
        }
    }
}
