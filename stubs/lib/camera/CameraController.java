package camera;

import android.hardware.Camera;

/**
 * Stand-in for zxing-android-embedded's CameraManager internals (private): the open camera, whether
 * it previews, and its preview callback.
 */
public class CameraController {
    public Camera camera;
    public boolean previewing;
    public FramePreviewCallback previewCallback;
}
