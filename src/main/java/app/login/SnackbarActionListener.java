package app.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.k1_2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.SnackbarContentLayout;
import com.welsavel.shoecarnival.R;

import functions.Action;
import kotlin.jvm.internal.Intrinsics;
import snackbar.MessageBar;
import snackbar.MessageBarCallback;
import snackbar.MessageBarManager;
import snackbar.MessageBarRecord;

/**
 * One click listener that serves two roles, picked by mode: 0 opens a URL and closes the activity,
 * 1 removes a view from its container and then runs a cancel action.
 */
public final class SnackbarActionListener implements View.OnClickListener {
    
    public final int mode;
    public final ViewGroup container;
    public final KeyEvent.Callback target;
    public final Object payload;

    /**
     * Mode 1 constructor: target must be a child of container, and payload is the action run after
     * removal.
     */
    public SnackbarActionListener(ViewGroup container, View target, Action payload) {
        mode = 1;
        this.container = container;
        this.target = target;
        this.payload = payload;
    }



    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                // The casts here hold only because the mode 0 constructor stored a MainActivity
                // and a String; a mode 1 instance never reaches this branch.
                MainActivity target                 = (MainActivity) this.target;
                String payload           = (String) this.payload;
                View               current                  = container;
                Intrinsics.checkNotNullParameter(target, "this$0");
                Intrinsics.checkNotNullParameter(payload, "$url");
                try {
                    // The activity finishes only if starting the VIEW intent succeeded; if no app
                    // can handle the URL, the exception path shows a message and the activity
                    // stays open.
                    target.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(payload)));
                    target.finish();
                } catch (Exception e) {
                    CharSequence text = current.getResources().getText(R.string.build_sdk_app_update_failed_to_open);
                    // Walk up to a CoordinatorLayout or the content FrameLayout to host the message bar.
                    ViewGroup viewGroup = null;
                    View findSuitableParent = current;
                    while (true) {
                        if (!(findSuitableParent instanceof CoordinatorLayout)) {
                            if (findSuitableParent instanceof FrameLayout) {
                                // The content FrameLayout ends the walk; any other FrameLayout is
                                // kept only as a fallback while the search goes on upward.
                                if (findSuitableParent.getId() == 16908290) {
                                    viewGroup = (ViewGroup) findSuitableParent;
                                    break;
                                }
                                viewGroup = (ViewGroup) findSuitableParent;
                            }
                            ViewParent parent = findSuitableParent.getParent();
                            findSuitableParent = parent instanceof View ? (View) parent : null;
                            if (findSuitableParent == null) {
                                break;
                            }
                        } else {
                            viewGroup = (ViewGroup) findSuitableParent;
                            break;
                        }
                    }
                    if (viewGroup == null) {
                        // This throws only when neither a CoordinatorLayout nor any FrameLayout
                        // sits above container, so the original failure then becomes this
                        // exception.
                        throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
                    }
                    Context context = viewGroup.getContext();
                    LayoutInflater from = LayoutInflater.from(context);
                    TypedArray obtainStyledAttributes = context.obtainStyledAttributes(MessageBar.STYLE_ATTRS);
                    int resourceId = obtainStyledAttributes.getResourceId(0, -1);
                    int resourceId2 = obtainStyledAttributes.getResourceId(1, -1);
                    // The attributes are recycled before the layout is chosen because only the two
                    // resource ids are needed from them.
                    obtainStyledAttributes.recycle();
                    // The alternate layout is used only when both styled attributes resolve; if
                    // either is missing (-1), the default layout is used.
                    boolean hasCustomLayout = (resourceId == -1 || resourceId2 == -1) ? false : true;
                    SnackbarContentLayout inflate = (SnackbarContentLayout) from.inflate(hasCustomLayout
                            ? ai.meldavex.grow.R.layout.mtrl_layout_snackbar_include
                            : ai.meldavex.grow.R.layout.design_layout_snackbar_include, viewGroup, false);
                    MessageBar messageBar = new MessageBar(context, viewGroup, inflate, inflate);
                    ((SnackbarContentLayout) messageBar.view.getChildAt(0)).getMessageView().setText(text);
                    messageBar.duration = 0;
                    MessageBarManager manager = MessageBarManager.getInstance();
                    // -2 is passed through unchanged; any other duration may be adjusted for
                    // accessibility on API 29+.
                    int duration = messageBar.duration;
                    int timeout = -2;
                    if (duration != -2) {
                        if (Build.VERSION.SDK_INT >= 29) {
                            timeout = k1_2.c(messageBar.accessibilityManager, duration);
                        } else {
                            timeout = duration;
                        }
                    }
                    MessageBarCallback callback = messageBar.managerCallback;
                    // All record changes happen under the manager lock so the current and next
                    // slots stay consistent with the handler's timeouts.
                    synchronized (manager.lock) {
                        if (manager.isCurrent(callback)) {
                            MessageBarRecord currentRecord = manager.currentRecord;
                            currentRecord.duration = timeout;
                            // Pending timeout messages for this record are cleared before
                            // rescheduling, so a stale timeout cannot dismiss it with the old
                            // duration.
                            manager.handler.removeCallbacksAndMessages(currentRecord);
                            manager.scheduleTimeout(manager.currentRecord);
                        } else {
                            MessageBarRecord nextRecord = manager.nextRecord;
                            boolean isNext = false;
                            // The callback is matched by identity through a reference, so a record
                            // whose callback is gone never counts as next.
                            if (nextRecord != null && callback != null && nextRecord.callbackRef.get() == callback) {
                                isNext = true;
                            }
                            if (isNext) {
                                manager.nextRecord.duration = timeout;
                            } else {
                                manager.nextRecord = new MessageBarRecord(timeout, callback);
                            }
                            MessageBarRecord shownRecord = manager.currentRecord;
                            // If there is no shown record, or it cannot be cancelled, the queued
                            // record is shown at once; otherwise it waits for the cancel to
                            // finish.
                            if (shownRecord == null || !manager.cancelRecord(shownRecord, 4)) {
                                manager.currentRecord = null;
                                manager.showNextRecord();
                            }
                        }
                    }
                }
                break;
            }
            default: {
                View target                = (View) this.target;
                Action payload = (Action) this.payload;
                Intrinsics.checkNotNullParameter(payload, "$cancelCallback");
                // The view is removed before the callback runs, so the callback sees the container
                // without it.
                container.removeView(target);
                payload.invoke();
                break;
            }
        }
    }

    /**
     * Mode 0 constructor: container only supplies the view tree used to show the failure message.
     */
    public SnackbarActionListener(MainActivity target, String payload, ViewGroup container) {
        mode = 0;
        this.target = target;
        this.payload = payload;
        this.container = container;
    }

}
