package camera;

/** Stand-in for zxing-android-embedded's AutoFocusManager runnable (private): its manager. */
public class FocusTask {
    public FocusController manager;
}
