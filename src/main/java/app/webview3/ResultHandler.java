/*
 * Gives several injection owners one two-argument result callback, selected by an int. invoke
 * handles variants 0 to 5 by casting owner to the matching interceptor or MultiStateButton, and
 * passes any other variant to dispatch. dispatch handles 6 to 8 and treats every remaining variant
 * as a JsInjectionSingleShot. An owner of the wrong type for its variant makes the cast throw
 * ClassCastException. Variants 0 to 5 treat a normalized result of "null" as no result.
 */
package app.webview3;

import app.util.AppInfoUtils;
import android.view.View;
import android.widget.FrameLayout;
import app.js.injection.JsInjectionHost;
import app.js.injection.JsInjectionSingleShot;
import app.js.injection.LocationInjection;
import app.js.injection.SelectorScriptInjection;
import app.js.injection.StaticScriptInjection;
import app.widgets.MultiStateButton;
import app.widgets.NavItem;
import com.mivario.mobile.framework.experimental.ExperimentalFlags;
import com.google.android.gms.internal.measurement.FeatureFlags;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import app.logging.DebugLog;

/* Handles the result of an injected script; the variant selects the owner type and how the result is handled. */
public final class ResultHandler extends Lambda<Unit> implements Function2<String, JsInjectionHost, Unit> {
    /**
     * Values 0 to 4 come from the newResultHandler methods of AlwaysAllow, FirstLoad,
     * BiometricLogin, LoginState and LoginEnd interceptors, in that order.
     */
    public final int variant;
    /**
     * The branch both reads and mutates this object's fields.
     */
    public final Object owner;

    public ResultHandler(int variant, Object owner) {
        // Arity 2 for the Lambda base, matching the two Function2 arguments.
        super(2);
        this.variant = variant;
        this.owner = owner;
    }

    @Override
    public final Unit invoke(String first, JsInjectionHost second) {
        Unit unit = Unit.INSTANCE;
        int variant = this.variant;
        Object owner = this.owner;
        switch (variant) {
            case 0: {
                String result = first;
                JsInjectionHost runner = second;
                Intrinsics.checkNotNullParameter(result, "result");
                Intrinsics.checkNotNullParameter(runner, "runner");
                // Runs the listener for any result but "null", with no per-load guard, unlike
                // variant 1.
                if (!Intrinsics.areEqual(AppInfoUtils.normalize(result), "null")) {
                    runner.runInjection(((AlwaysAllowInterceptor) owner).listener);
                }
                return unit;
            }
            case 1: {
                String result = first;
                JsInjectionHost runner = second;
                Intrinsics.checkNotNullParameter(result, "result");
                Intrinsics.checkNotNullParameter(runner, "runner");
                String normalized = AppInfoUtils.normalize(result);
                FirstLoadInterceptor interceptor = (FirstLoadInterceptor) owner;
                // The pageLoaded guard lets the listener run at most once until the next Start
                // clears the flag.
                if (!Intrinsics.areEqual(normalized, "null") && !interceptor.pageLoaded) {
                    interceptor.pageLoaded = true;
                    runner.runInjection(interceptor.listener);
                }
                return unit;
            }
            case 2: {
                String result = first;
                JsInjectionHost runner = second;
                Intrinsics.checkNotNullParameter(result, "result");
                Intrinsics.checkNotNullParameter(runner, "runner");
                String normalized = AppInfoUtils.normalize(result);
                BiometricLoginInterceptor interceptor = (BiometricLoginInterceptor) owner;
                if (!Intrinsics.areEqual(normalized, "null")) {
                    int step = interceptor.step;
                    // Step 3 means getScript returned the login script. Moving to 4 before
                    // authenticate means a later result at step 4 returns early and starts no
                    // second authentication.
                    if (step == 3) {
                        interceptor.step = 4;
                        FeatureFlags task = new FeatureFlags(runner, 3, interceptor);
                        interceptor.biometricsManager.authenticate(task);
                        return unit;
                    }
                    // Step 6 means getScript returned the success script. After loginResult runs,
                    // control falls through to reset step to 1.
                    if (step != 6) {
                        return unit;
                    }
                    JsInjectionSingleShot loginResult = interceptor.loginResult;
                    // Throws if loginResult is null; this line is reached only at step 6, which
                    // getScript sets only when successUrl is non-null.
                    Intrinsics.checkNotNull(loginResult);
                    runner.runInjection(loginResult);
                } else if (interceptor.step != 3) {
                    return unit;
                }
                interceptor.step = 1;
                return unit;
            }
            case 3: {
                String result = first;
                JsInjectionHost runner = second;
                Intrinsics.checkNotNullParameter(result, "result");
                Intrinsics.checkNotNullParameter(runner, "runner");
                String normalized = AppInfoUtils.normalize(result);
                LoginStateInterceptor interceptor = (LoginStateInterceptor) owner;
                if (!Intrinsics.areEqual(normalized, "null")) {
                    int state = interceptor.state;
                    // Moves to 3 before authenticating, so further results while at state 3 do
                    // nothing.
                    if (state == 2) {
                        interceptor.state = 3;
                        FeatureFlags task = new FeatureFlags(runner, 4, interceptor);
                        interceptor.biometricsManager.authenticate(task);
                    } else if (state == 4) {
                        JsInjectionSingleShot failRunner = interceptor.failRunner;
                        Intrinsics.checkNotNull(failRunner);
                        runner.runInjection(failRunner);
                        // After the fail injection the flow restarts at 1, and the next End moves
                        // it back to 2.
                        interceptor.state = 1;
                    }
                }
                return unit;
            }
            case 4: {
                String result = first;
                JsInjectionHost runner = second;
                Intrinsics.checkNotNullParameter(result, "result");
                Intrinsics.checkNotNullParameter(runner, "runner");
                String normalized = AppInfoUtils.normalize(result);
                LoginEndInterceptor interceptor = (LoginEndInterceptor) owner;
                // Unlike the other variants, an empty normalized result is also ignored here.
                if (!Intrinsics.areEqual(normalized, "") && !Intrinsics.areEqual(normalized, "null")) {
                    runner.runInjection(interceptor.runner);
                    // Setting blocked after running keeps matches false until the next Start, so
                    // the runner injection runs at most once per load.
                    interceptor.blocked = true;
                }
                return unit;
            }
            case 5: {
                String result = first;
                JsInjectionHost runner = second;
                Intrinsics.checkNotNullParameter(result, "result");
                Intrinsics.checkNotNullParameter(runner, "<anonymous parameter 1>");
                boolean isNull = Intrinsics.areEqual(AppInfoUtils.normalize(result), "null");
                MultiStateButton button = (MultiStateButton) owner;
                if (!isNull) {
                    // Linear search of button.source for the first NavItem whose name equals the
                    // normalized result. For example, a normalized home with items named menu and
                    // home picks the second.
                    Iterator iterator = ((List) button.source).iterator();
                    Object match;
                    while (true) {
                        if (!iterator.hasNext()) {
                            match = null;
                            break;
                        }
                        match = iterator.next();
                        if (Intrinsics.areEqual(((NavItem) match).getName(), AppInfoUtils.normalize(result))) {
                            break;
                        }
                    }
                    NavItem navItem = (NavItem) match;
                    if (navItem != null) {
                        // If the found item is already the shown child, nothing changes; its view
                        // and executor stay in place.
                        if (!Intrinsics.areEqual(navItem, (NavItem) button.child)) {
                            FrameLayout frameLayout = (FrameLayout) button.view;
                            frameLayout.setVisibility(View.VISIBLE);
                            NavItem previous = (NavItem) button.child;
                            // Clears the old item's executor before its view is removed, so only
                            // the new item ends up holding button.observer.
                            if (previous != null) {
                                previous.setScriptExecutor(null);
                            }
                            button.child = null;
                            frameLayout.removeAllViews();
                            frameLayout.addView(navItem.createView());
                            button.child = navItem;
                            navItem.setScriptExecutor(button.observer);
                        }
                        return unit;
                    }
                }
                ((FrameLayout) button.view).setVisibility(View.GONE);
                NavItem current = (NavItem) button.child;
                if (current != null) {
                    current.setScriptExecutor(null);
                }
                button.child = null;
                ((FrameLayout) button.view).removeAllViews();
                return unit;
            }
            default:
                dispatch(first, second);
                return unit;
        }
    }

    public final void dispatch(String result, JsInjectionHost runner) {
        switch (this.variant) {
            case 6: {
                Intrinsics.checkNotNullParameter(result, "value");
                Intrinsics.checkNotNullParameter(runner, "<anonymous parameter 1>");
                // When the selector injection is enabled, reads the result as an integer status
                // for cartRepository.
                if (!SelectorScriptInjection.disabled) {
                    boolean isNumber;
                    try {
                        // Parsing here only tests the format; the value is parsed again below. A
                        // normalized "3" sets status 3, while "abc" sets nothing.
                        Integer.parseInt(AppInfoUtils.normalize(result));
                        isNumber = true;
                    } catch (Exception e) {
                        isNumber = false;
                    }
                    SelectorScriptInjection injection = (SelectorScriptInjection) this.owner;
                    if (isNumber) {
                        injection.cartRepository.setStatus(Integer.parseInt(AppInfoUtils.normalize(result)));
                        break;
                    } else {
                        boolean isEmpty = AppInfoUtils.normalize(result).length() == 0;
                        // An empty result maps to status 0 only when the experimental flag is on;
                        // otherwise the status is left unchanged.
                        if (isEmpty && ExperimentalFlags.Companion.get().getEmptyCartValueIsZero()) {
                            injection.cartRepository.setStatus(0);
                        }
                    }
                }
                break;
            }
            case 7: {
                Intrinsics.checkNotNullParameter(result, "result");
                Intrinsics.checkNotNullParameter(runner, "<anonymous parameter 1>");
                // Strips every double quote before matching, so a result of "abc" in quotes
                // becomes abc.
                String unquoted = result.replace("\"", "");
                LocationInjection injection = (LocationInjection) this.owner;
                // The two checks run independently; if both match, updateLoginState(false) is the
                // last call.
                if (injection.first.matches(unquoted)) {
                    injection.sessionStateRepository.updateLoginState(true);
                }
                if (injection.second.matches(unquoted)) {
                    injection.sessionStateRepository.updateLoginState(false);
                }
                break;
            }
            case 8: {
                Intrinsics.checkNotNullParameter(result, "result");
                Intrinsics.checkNotNullParameter(runner, "<anonymous parameter 1>");
                if (!StaticScriptInjection.disabled) {
                    // the log message is built but not passed on
                    "IsLoggedInInjection - result is ".concat(result);
                    DebugLog.log();
                    String unquoted = result.replace("\"", "");
                    StaticScriptInjection injection = (StaticScriptInjection) this.owner;
                    // String switch on hashCode: each case confirms with equals, and a hash
                    // collision that fails equals is counted like any unrecognized result.
                    switch (unquoted.hashCode()) {
                        case -1771688929:
                            if (!unquoted.equals("loginError")) {
                                // stepIndex counts unrecognized results in a row; each recognized
                                // result resets it to 0.
                                injection.stepIndex++;
                                break;
                            } else {
                                injection.stepIndex = 0;
                                injection.sessionStateRepository.notifyLoginFailed();
                                break;
                            }
                        case 1029623472:
                            if (!unquoted.equals("isNotLoggedIn")) {
                                injection.stepIndex++;
                                break;
                            } else {
                                injection.stepIndex = 0;
                                injection.sessionStateRepository.updateLoginState(false);
                                break;
                            }
                        case 1227378065:
                            if (!unquoted.equals("isLoggedIn")) {
                                injection.stepIndex++;
                                break;
                            } else {
                                injection.stepIndex = 0;
                                injection.sessionStateRepository.updateLoginState(true);
                                break;
                            }
                        default:
                            injection.stepIndex++;
                            break;
                    }
                    // Fires once, at exactly 150 unrecognized results in a row; the count then
                    // keeps rising past 150 without firing again until a recognized result resets
                    // it.
                    if (injection.stepIndex == 150) {
                        injection.sessionStateRepository.notifyLoginFailed();
                    }
                }
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(result, "output");
                Intrinsics.checkNotNullParameter(runner, "runner");
                JsInjectionSingleShot singleShot = (JsInjectionSingleShot) this.owner;
                // Marked consumed before forwarding, so the flag is set even if the wrapped
                // handler throws.
                singleShot.setConsumed(true);
                singleShot.getResultHandler().invoke(result, runner);
                break;
            }
        }
    }
}
