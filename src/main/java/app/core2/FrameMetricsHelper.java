package app.core2;

import android.app.Activity;
import android.app.Notification;
import android.view.DragEvent;
import android.view.FrameMetrics;

/** Thin wrappers around frame metrics, drag and drop permissions and notification styles. */
@SuppressWarnings({"unused", "SpellCheckingInspection"})
public abstract class FrameMetricsHelper {

  public static void ensureDragSupport() {

  }

  public static void requestDragPermissions(Activity activity, DragEvent event) {
    // requestDragAndDropPermissions needs API 24 or later.
    activity.requestDragAndDropPermissions(event);
  }

  // The duration of the draw stage.
  public static long getDrawDuration(FrameMetrics metrics) {
    // FrameMetrics reports nanoseconds: 16_600_000 is 16.6 ms. It needs API 24 or later.
    return metrics.getMetric(FrameMetrics.DRAW_DURATION);
  }

  // The duration of layout and measure.
  public static long getLayoutMeasureDuration(FrameMetrics metrics) {
    return metrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION);
  }

  // The duration of input handling.
  public static long getInputHandlingDuration(FrameMetrics metrics) {
    return metrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION);
  }

  // The duration of running animations.
  public static long getAnimationDuration(FrameMetrics metrics) {
    return metrics.getMetric(FrameMetrics.ANIMATION_DURATION);
  }

  // The duration of the sync stage.
  public static long getVsyncDuration(FrameMetrics metrics) {
    return metrics.getMetric(FrameMetrics.SYNC_DURATION);
  }

  // The duration of issuing the draw commands.
  public static long getCommandIssueDuration(FrameMetrics metrics) {
    return metrics.getMetric(FrameMetrics.COMMAND_ISSUE_DURATION);
  }

  // The total duration of the frame.
  public static long getTotalDuration(FrameMetrics metrics) {
    return metrics.getMetric(FrameMetrics.TOTAL_DURATION);
  }

  // The delay of unknown origin before the frame was processed.
  public static long getUnknownDelayDuration(FrameMetrics metrics) {
    return metrics.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION);
  }

  // The duration of swapping the frame buffers.
  public static long getSwapBuffersDuration(FrameMetrics metrics) {
    return metrics.getMetric(FrameMetrics.SWAP_BUFFERS_DURATION);
  }

  public static Notification.DecoratedCustomViewStyle createDecoratedCustomViewStyle() {
    // DecoratedCustomViewStyle needs API 24 or later.
    return new Notification.DecoratedCustomViewStyle();
  }
}
