package app.js.bridge;

/**
 * The device's interface for the page. No code here calls a JavaScript method of it, so it
 * holds only its name.
 */
public final class DeviceJsInterface implements JsInterface {
    @Override
    public String getName() {
        // The page looks this object up as window.bryj_device.
        return "bryj_device";
    }
}
