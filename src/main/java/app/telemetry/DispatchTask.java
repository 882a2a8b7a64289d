/*
 * Runs one of two jobs, chosen by kind. Kind 0 forwards the payload event to the shared
 * EventClient, with flag as its flush argument, but only while the target dispatcher is running.
 * Any other kind drives a swipe-dismiss settle animation: it reposts itself on the payload view
 * for each animation frame while the drag helper keeps settling. Once settling ends and flag is
 * set, it tells the dismiss listener.
 */
package app.telemetry;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.behavior.SwipeDismissInternals;

import model.BaseEvent;

public final class DispatchTask implements Runnable {
  public final int kind;
  public final Object target;
  public final Object payload;
  public final boolean flag;

  @Override
  public final void run() {
      switch (kind) {
          case 0: {
              EventDispatcher dispatcher = (EventDispatcher) target;
              // State 2 counts as running; in any other state the event is dropped without being
              // queued.
              if (EventDispatcher.isRunning(dispatcher)) {
                  EventClient.instance.enqueueEvent((BaseEvent) this.payload, this.flag);
              }
              break;
          }
          default: {
              SwipeDismissBehavior dismissBehavior = (SwipeDismissBehavior) target;
              ViewDragHelper helper = SwipeDismissInternals.viewDragHelper(dismissBehavior);
              // A null helper, or one that has finished settling, ends the loop; the listener then
              // fires only when flag is set.
              if (helper != null && helper.continueSettling(true)) {
                  ViewCompat.postOnAnimation((View) this.payload, this);
              } else if (this.flag) {
                  SwipeDismissBehavior.OnDismissListener handler = dismissBehavior.getListener();
                  if (handler != null) {
                      handler.onDismiss((View) this.payload);
                  }
              }
              break;
          }
      }
  }

  public DispatchTask(Object target, Object payload, boolean flag, int kind) {
      this.kind = kind;
      this.target = target;
      this.payload = payload;
      this.flag = flag;
  }
}
