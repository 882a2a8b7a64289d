package camera;

/** Stand-in for zxing-android-embedded's CameraInstance internals (private): its camera manager. */
public class CameraHost {
    public CameraController controller;
}
