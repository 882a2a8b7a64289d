package camera;

/**
 * Stand-in for zxing-android-embedded's AutoFocusManager internals (private): whether a focus is
 * scheduled (pending) and the focus step.
 */
public abstract class FocusController {
    public boolean pending;

    public abstract void focus();
}
