/*
 * Bundles many unrelated deferred actions into one Runnable: run() switches on kind and casts
 * target to the type that kind expects, so a mismatched pair throws ClassCastException when
 * posted. Kind 0 is a foreground tick for MainActivity that reposts itself every 100 ms while the
 * activity is started, and kind 6 reposts itself on each animation frame until its scroll ramp
 * ends; all other kinds run once per post. Kinds 15 and 16 are handled in private helpers that
 * lock on the target's own monitor.
 */
package app.browser;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.y1_2;
import androidx.biometric.BiometricInternals;
import androidx.biometric.FingerprintDialogFragment;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ListViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.customview.widget.ViewDragHelperInternals;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.drawerlayout.widget.DrawerLayoutInternals;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataInternals;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.mivario.mobile.framework.ui.browsers.InternalBrowser;
import com.mivario.mobile.framework.ui.webview.CustomizableWebView;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetInternals;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.welsavel.shoecarnival.R;

import analytics.events.TypedEvent;
import box.ValueBox;
import camera.CameraController;
import camera.CameraHost;
import camera.FocusController;
import camera.FocusTask;
import camera.FramePreviewCallback;
import capture.ScanSession;
import drawable.StateDrawable;
import drawer.DrawerDragCallback;
import app.core.EventConfig;
import app.login.MainActivity;
import app.login.MainPresenter;
import measurement.BackgroundTransition;
import measurement.Binder2;
import measurement.Component;
import measurement.EngagementTracker;
import measurement.EventLogger;
import measurement.Flags;
import measurement.MeasurementPrefs;
import measurement.ScreenTracker;
import measurement.SessionTracker;
import app.permissions.PermissionRequest;
import app.permissions.PermissionRequestManager;
import app.state.ActivityHolder;
import permissions.PermissionStatus;
import scroll.AutoScroller;
import scroll.ScrollRamp;
import app.auth.LoginSection;
import sheet.SettleTracker;
import app.tabs.TabSection;
import tasks.CompletionTask;
import app.telemetry.EventClient;
import app.telemetry.EventDispatcher;
import wakelock.WakeLockHolder;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import state.LoginStates;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TaskRunnable implements Runnable {
    /**
     * Values 0 to 21 have their own branches; any other value falls to the camera preview branch.
     */
    public final int kind;
    /**
     * For the default branch this must be an android.util.Pair whose first is a ValueBox and whose
     * second is a CameraHost.
     */
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Runs under the holder's lock so acquire and release calls on other threads cannot interleave
     * with the forced release.
     */
    private final void releaseWakeLockOnTimeout() {
        WakeLockHolder holder = (WakeLockHolder) this.target;
        synchronized (holder.lock) {
            if (holder.isHeld()) {
                Log.e("WakeLock", String.valueOf(holder.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
                holder.releaseHeld();
                // A second check is needed because releaseHeld() may leave the lock held;
                // resetting count to 1 makes the following release() act on a count of exactly
                // one.
                if (holder.isHeld()) {
                    holder.count = 1;
                    holder.release();
                }
            }
        }
    }

    /**
     * The listener is read and invoked while the task's lock is held, so it cannot be replaced
     * mid-call; a null listener means nothing happens.
     */
    private final void notifyCompletionListener() {
        synchronized (((CompletionTask) this.target).lock) {
            Object listener = ((CompletionTask) this.target).listener;
            if (listener != null) {
                ((OnCanceledListener) listener).onCanceled();
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Foreground tick: refreshes web content, resumes login or tab state, advances the
            // permission queue and reposts itself.
            case 0: {
                MainActivity mainActivity = (MainActivity) this.target;
                InternalBrowser internalBrowser = mainActivity.browser;
                if (internalBrowser != null) {
                    CustomizableWebView customizableWebView = internalBrowser.webView;
                    if (customizableWebView != null) {
                        customizableWebView.notifyPageUpdate();
                    } else {
                        // The browser exists but its webView was never assigned; this throws the
                        // Kotlin uninitialized-property exception, and the throw null after it is
                        // never reached.
                        Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                }
                MainPresenter mainPresenter = mainActivity.controller;
                int loginState = mainPresenter.loginState;
                // States 3 and 4 resume the login section; other states count only if
                // LoginStates.isActive accepts them, and then every tab refreshes.
                if (loginState == 3 || loginState == 4) {
                    LoginSection loginSection = mainPresenter.loginSection;
                    if (loginSection != null) {
                        loginSection.resume();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("loginSection");
                        throw null;
                    }
                } else if (LoginStates.isActive(loginState)) {
                    Iterator iterator = mainPresenter.tabs.iterator();
                    while (iterator.hasNext()) {
                        ((TabSection) iterator.next()).refresh();
                    }
                    // Example: lastPauseTime 1000 and a delay of 300000 give 301000, so the
                    // relogin check runs only once the wall clock passes that time.
                    long nextCheck = mainPresenter.lastPauseTime + mainPresenter.view.getLoginCheckDelay();
                    // getClass() here only forces a NullPointerException if tabConfigProvider is
                    // null; its result is discarded.
                    mainPresenter.tabConfigProvider.getClass();
                    if (nextCheck < System.currentTimeMillis()) {
                        mainPresenter.tabConfigProvider.getClass();
                        // lastPauseTime is reset before the relogin check, so the next check waits
                        // a full delay again instead of firing on every 100 ms tick.
                        mainPresenter.lastPauseTime = System.currentTimeMillis();
                        mainPresenter.checkForegroundRelogin(false);
                    }
                }
                PermissionRequestManager permissionQueue = mainPresenter.deepLinkHandler;
                ArrayList items = permissionQueue.requests;
                if (!items.isEmpty()) {
                    Object pending;
                    Iterator iterator2 = items.iterator();
                    while (true) {
                        if (iterator2.hasNext()) {
                            Object next = iterator2.next();
                            // Looks for any request in state 2, which is what allows the head of
                            // the list to be processed below.
                            if (((PermissionRequest) next).state == 2) {
                                pending = next;
                                break;
                            }
                        } else {
                            pending = null;
                            break;
                        }
                    }
                    if (pending != null) {
                        Intrinsics.checkNotNullParameter(items, "<this>");
                        // The head of the list, not the match found above, is processed, and only
                        // when its own state is 2.
                        PermissionRequest request = (PermissionRequest) (items.isEmpty() ? null : items.get(0));
                        if (request != null) {
                            int requestState = request.state;
                            if (requestState != 3 && requestState == 2) {
                                // Moving to state 3 first keeps later ticks from prompting for the
                                // same request again.
                                request.state = 3;
                                LinkedHashMap linkedHashMap = new LinkedHashMap();
                                // Keeps every permission not yet GRANTED, in the results map's
                                // iteration order.
                                for (Map.Entry<String, PermissionStatus> entry : request.results.entrySet()) {
                                    if (entry.getValue() != PermissionStatus.GRANTED) {
                                        linkedHashMap.put(entry.getKey(), entry.getValue());
                                    }
                                }
                                ArrayList arrayList = new ArrayList(linkedHashMap.size());
                                Iterator it = linkedHashMap.entrySet().iterator();
                                while (it.hasNext()) {
                                    arrayList.add((String) ((Map.Entry) it.next()).getKey());
                                }
                                // When everything is already granted the request completes with an
                                // empty map and no system dialog is shown.
                                if (arrayList.isEmpty()) {
                                    permissionQueue.deliverResults(request, MapsKt.emptyMap());
                                } else {
                                    AppCompatActivity currentActivity = ActivityHolder.activity;
                                    if (currentActivity != null) {
                                        // The system dialog's answer comes back to the activity
                                        // under request.requestCode, not to this runnable.
                                        ActivityCompat.requestPermissions(currentActivity, (String[]) arrayList.toArray(new String[0]), request.requestCode);
                                    } else {
                                        // ActivityHolder.activity was never assigned, so the
                                        // Kotlin uninitialized-property exception is thrown.
                                        Intrinsics.throwUninitializedPropertyAccessException("diCurrentActivity");
                                        throw null;
                                    }
                                }
                            }
                        }
                    }
                }
                // The helper's current web view is optional; null simply skips this update.
                CustomizableWebView customizableWebView2 = (CustomizableWebView) mainActivity.activityHelper.currentWebView;
                if (customizableWebView2 != null) {
                    customizableWebView2.notifyPageUpdate();
                }
                // Reposting stops once isStarted is false or no handler is set, which ends the 100
                // ms loop.
                if (mainActivity.isStarted) {
                    Handler handler = mainActivity.handler;
                    if (handler != null) {
                        handler.postDelayed(this, 100L);
                    }
                }
                return;
            }
            // Back press: the one IllegalStateException with this exact message, raised once state
            // is saved, is swallowed; any other is rethrown.
            case 1:
                try {
                    ((ComponentActivity) this.target).getOnBackPressedDispatcher().onBackPressed();
                    return;
                } catch (IllegalStateException e10) {
                    if (TextUtils.equals(e10.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    }
                    throw e10;
                }
            case 2:
                ((StateDrawable) this.target).updateState(true);
                ((StateDrawable) this.target).invalidateSelf();
                return;
            case 3:
                ((y1_2) this.target).z = null;
                ((y1_2) this.target).drawableStateChanged();
                return;
            case 4: {
                ((Toolbar) this.target).showOverflowMenu();
                return;
            }
            case 5: {
                // The context is null once the fragment is detached, so the reset is skipped and
                // only a warning is logged.
                FingerprintDialogFragment fragment = (FingerprintDialogFragment) this.target;
                Context context = fragment.getContext();
                if (context == null) {
                    Log.w("FingerprintFragment", "Not resetting the dialog. Context is null.");
                    return;
                }
                // Sets dialog state 1 and restores the touch-sensor prompt as the help message.
                BiometricInternals.setFingerprintDialogState(fragment, 1);
                BiometricInternals.setFingerprintDialogHelpMessage(fragment, context.getString(R.string.fingerprint_dialog_touch_sensor));
                return;
            }
            // One animation frame of auto-scrolling; nothing happens unless animating is set.
            case 6: {
                AutoScroller scroller = (AutoScroller) this.target;
                if (scroller.animating) {
                    // A pending reset restarts the ramp from now, with no stop time yet and a stop
                    // value of 0.5.
                    if (scroller.needsReset) {
                        scroller.needsReset = false;
                        ScrollRamp ramp = scroller.ramp;
                        ramp.getClass();
                        long startTime = ramp.startTime = AnimationUtils.currentAnimationTimeMillis();
                        ramp.stopTime = -1L;
                        ramp.lastTime = startTime;
                        ramp.stopValue = 0.5F;
                    }
                    ScrollRamp ramp = scroller.ramp;
                    // Continues while the ramp has not been stopped for longer than
                    // rampDownDuration and the scroller still wants to move; otherwise animating
                    // is cleared and no repost follows.
                    if ((ramp.stopTime <= 0L || AnimationUtils.currentAnimationTimeMillis() <= ramp.stopTime + ramp.rampDownDuration)
                            && scroller.shouldAnimate()) {
                        if (scroller.needsCancel) {
                            scroller.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // Action 3 is ACTION_CANCEL; it is sent once so the target drops its
                            // in-progress touch gesture before scrolling starts, and the event is
                            // recycled after delivery.
                            MotionEvent event = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0F, 0.0F, 0);
                            scroller.target.onTouchEvent(event);
                            event.recycle();
                        }
                        // A lastTime of 0 means the ramp was never started, so no time delta
                        // exists.
                        if (ramp.lastTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        float value = ramp.getValueAt(now);
                        long elapsed = now - ramp.lastTime;
                        ramp.lastTime = now;
                        // The factor 4v minus 4v squared peaks at 1 when v is 0.5. Example: v 0.25
                        // gives 0.75; with 16 ms elapsed and scale 10 the delta is 120, and the
                        // int cast truncates toward zero.
                        int delta = (int) (elapsed * (value * 4.0F + -4.0F * value * value) * ramp.scale);
                        ListViewCompat.scrollListBy(scroller.listView, delta);
                        View targetView = scroller.target;
                        // Reposting on the next animation frame keeps the scroll going until the
                        // condition above fails.
                        ViewCompat.postOnAnimation(targetView, this);
                    } else {
                        scroller.animating = false;
                    }
                }
                return;
            }
            case 7:
                // Drag state 0 is ViewDragHelper's idle state.
                ViewDragHelperInternals.setDragState((ViewDragHelper) this.target, 0);
                return;
            // Peeks a drawer from the edge given by gravity, 3 for left and 5 for right.
            case 8: {
                DrawerDragCallback callback = (DrawerDragCallback) this.target;
                int edgeSize = callback.dragger.getEdgeSize();
                boolean leftEdge = callback.gravity == 3;
                DrawerLayout drawerLayout = callback.drawer;
                View view;
                int left;
                if (leftEdge) {
                    view = DrawerLayoutInternals.findDrawerWithGravity(drawerLayout, 3);
                    // Example: a 300 px left drawer with a 20 px edge gives -280, leaving 20 px
                    // visible; if no drawer is found the value is unused, because the check below
                    // needs a view.
                    left = (view != null ? -view.getWidth() : 0) + edgeSize;
                } else {
                    view = DrawerLayoutInternals.findDrawerWithGravity(drawerLayout, 5);
                    // Example: a 1080 px wide layout with a 20 px edge gives 1060.
                    left = drawerLayout.getWidth() - edgeSize;
                }
                // Only moves a drawer that is not already past the peek point and whose lock mode is
                // 0 (unlocked).
                if (view != null && (leftEdge && view.getLeft() < left || !leftEdge && view.getLeft() > left)
                        && drawerLayout.getDrawerLockMode(view) == 0) {
                    DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) view.getLayoutParams();
                    // Slides horizontally to the peek position and keeps the drawer's current top.
                    callback.dragger.smoothSlideViewTo(view, left, view.getTop());
                    DrawerLayoutInternals.setPeeking(layoutParams, true);
                    drawerLayout.invalidate();
                    // The drawer on the opposite side is closed so the two do not show at once.
                    int otherGravity = callback.gravity == 3 ? 5 : 3;
                    DrawerLayout drawerLayout2 = callback.drawer;
                    View otherDrawer = DrawerLayoutInternals.findDrawerWithGravity(drawerLayout2, otherGravity);
                    if (otherDrawer != null) {
                        drawerLayout2.closeDrawer(otherDrawer);
                    }
                    // The cancel goes to children at most once, guarded by the layout's own flag
                    // (its cancelChildViewTouch).
                    DrawerLayoutInternals.cancelChildViewTouch(drawerLayout);
                }
                return;
            }
            case 9: {
                Object pendingValue;
                // The pending value is taken and reset to NOT_SET under the LiveData lock, so the
                // next posted value is treated as new.
                synchronized (LiveDataInternals.lock((LiveData) this.target)) {
                    pendingValue = LiveDataInternals.pendingData((LiveData) this.target);
                    LiveDataInternals.setPendingData((LiveData) this.target, LiveDataInternals.NOT_SET);
                }
                // The value is set outside the lock, so observers are notified without holding it.
                LiveDataInternals.setValue((LiveData) this.target, pendingValue);
                return;
            }
            case 10:
                ((AHBottomNavigation) this.target).requestLayout();
                return;
            case 11: {
                EventClient eventClient = (EventClient) this.target;
                // The buffer is flushed and the flushing flag cleared only when
                // ensureInitialized(false) succeeds; otherwise the flag is left as it was.
                if (eventClient.ensureInitialized(false)) {
                    eventClient.flushBuffer();
                    eventClient.setFlushing(false);
                }
                return;
            }
            case 12: {
                // Queues a referral event from the intent's data URI; a null intent or null data
                // queues nothing.
                Object source = this.target;
                try {
                    Intent intent = (Intent) source;
                    if (intent != null) {
                        try {
                            EventConfig eventConfig = EventClient.instance.config == null ? null
                                    : EventClient.instance.config.findConfig("referralEvent");
                            // A missing referralEvent config counts as enabled.
                            if (eventConfig == null || eventConfig.isEnabled()) {
                                Uri data = intent.getData();
                                if (data != null) {
                                    TypedEvent typedEvent = new TypedEvent(data.toString());
                                    EventDispatcher.instance.enqueue(typedEvent);
                                }
                            }
                        } catch (Throwable th) {
                            // Failures while building or queueing are logged through EventClient;
                            // the outer catch also swallows anything else, such as a target that
                            // is not an Intent.
                            EventClient.instance.logError("generateAndQueueReferralEvent failed: " + th, null);
                        }
                    }
                } catch (Throwable unused) {
                }
                return;
            }
            case 13:
                // trySetException returns false when the task already completed, so the warning is
                // logged only when no response arrived in time.
                if (((TaskCompletionSource) this.target).trySetException(new IOException("TIMEOUT"))) {
                    Log.w("Rpc", "No response");
                }
                return;
            case 14: {
                // Records the app going to the background with the SessionTracker reached through
                // the transition's owner.
                BackgroundTransition transition = (BackgroundTransition) this.target;
                com.google.android.gms.internal.measurement.u_2 owner = transition.owner;
                long timestamp = transition.timestamp;
                ((SessionTracker) owner.q).checkOnWorkerThread();
                Binder2 logger = ((Component) ((SessionTracker) owner.q).component).logger;
                Component.requireLogger(logger);
                logger.verbose.log("Application going to the background");
                if (((Component) ((SessionTracker) owner.q).component).config.isEnabled(null, Flags.backgroundState)) {
                    MeasurementPrefs prefs = ((Component) ((SessionTracker) owner.q).component).prefs;
                    Component.requirePrefs(prefs);
                    // backgrounded is set only when the backgroundState flag is enabled.
                    prefs.backgrounded.set(true);
                }
                Bundle bundle = new Bundle();
                if (!((Component) ((SessionTracker) owner.q).component).config.isEngagementDisabled()) {
                    EngagementTracker engagement = ((SessionTracker) owner.q).engagement;
                    long elapsedTime = transition.elapsedTime;
                    // The engagement timer is cancelled first, so it cannot fire after the app has
                    // gone to the background.
                    engagement.timer.cancel();
                    boolean recordEngagement = true;
                    if (((Component) ((SessionTracker) owner.q).component).config.isEnabled(null, Flags.engagementTime)) {
                        EngagementTracker current = ((SessionTracker) owner.q).engagement;
                        long previousTime = current.lastTime;
                        current.lastTime = elapsedTime;
                        // _et is the time since the last recorded engagement; example: lastTime
                        // 5000 and elapsedTime 12000 give 7000.
                        bundle.putLong("_et", elapsedTime - previousTime);
                        ScreenTracker screenTracker = ((Component) ((SessionTracker) owner.q).component).screenTracker;
                        Component.requireInitialized(screenTracker);
                        ScreenTracker.addScreenParams(screenTracker.currentScreen(true), bundle, true);
                    } else {
                        recordEngagement = false;
                    }
                    ((SessionTracker) owner.q).engagement.record(false, recordEngagement, elapsedTime);
                }
                EventLogger eventLogger = ((Component) ((SessionTracker) owner.q).component).eventLogger;
                Component.requireInitialized(eventLogger);
                // The _ab event is logged with origin auto and carries _et only if that branch
                // ran; otherwise the bundle is empty.
                eventLogger.logEvent(timestamp, bundle, "auto", "_ab");
                return;
            }
            case 15:
                releaseWakeLockOnTimeout();
                return;
            case 16:
                notifyCompletionListener();
                return;
            case 17: {
                SettleTracker tracker = (SettleTracker) this.target;
                // posted is cleared first, so the tracker can be posted again while the sheet
                // settles.
                tracker.posted = false;
                ViewDragHelper dragHelper = BottomSheetInternals.viewDragHelper((BottomSheetBehavior) tracker.behavior);
                // While the drag helper is still moving, the tracker continues with the same
                // target state; once it stops, a sheet still in state 2, STATE_SETTLING, is set to
                // the target state.
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    tracker.continueSettling(tracker.targetState);
                } else {
                    BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) tracker.behavior;
                    if (bottomSheetBehavior.getState() == 2) {
                        BottomSheetInternals.setStateInternal(bottomSheetBehavior, tracker.targetState);
                    }
                }
                return;
            }
            case 18: {
                View view5 = (View) this.target;
                ((InputMethodManager) view5.getContext().getSystemService("input_method")).showSoftInput(view5, 1);
                return;
            }
            case 19: {
                AppStartTrace appStartTrace = (AppStartTrace) this.target;
                if (appStartTrace.t == null) {
                    appStartTrace.w = true;
                }
                return;
            }
            case 20:
                // Restarts the ScanSession held in the box.
                ScanSession.restart((ScanSession) ((ValueBox) this.target).value);
                return;
            case 21: {
                FocusController focusController = ((FocusTask) this.target).manager;
                // pending is cleared first, so the flag is false while focus() runs.
                focusController.pending = false;
                focusController.focus();
                return;
            }
            default: {
                // Requests a single preview frame for the boxed target.
                android.util.Pair pair = (android.util.Pair) this.target;
                CameraController controller = ((CameraHost) pair.second).controller;
                ValueBox frameTarget = (ValueBox) pair.first;
                Camera camera = controller.camera;
                // A closed camera or one that is not previewing gets no request.
                if (camera != null && controller.previewing) {
                    FramePreviewCallback previewCallback = controller.previewCallback;
                    previewCallback.target = frameTarget;
                    // The callback's target is set before registering, because a one-shot preview
                    // callback delivers only the next frame.
                    camera.setOneShotPreviewCallback(previewCallback);
                }
                return;
            }
        }
    }
}
