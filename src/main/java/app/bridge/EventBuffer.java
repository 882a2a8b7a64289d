package app.bridge;

import android.content.Context;

import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate;

/**
 * A section's bridge state: the URL template ("%@" takes the value) waiting for a barcode result,
 * empty while none waits, and the delegate that turns a scanned value into that value.
 */
public final class EventBuffer {
    public final Context context;
    /**
     * Empty, not null, while no barcode result is awaited. Set it back to empty once the result is
     * used.
     */
    public String callbackUrl = "";
    public BarcodeDelegate barcodeDelegate;

    public EventBuffer(Context context) {
        this.context = context;
    }
}
