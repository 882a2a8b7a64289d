package camera;

import android.hardware.Camera;

import box.ValueBox;

/**
 * Stand-in for zxing-android-embedded's CameraManager preview callback (private): where the next
 * frame goes (target).
 */
public abstract class FramePreviewCallback implements Camera.PreviewCallback {
    public ValueBox target;
}
