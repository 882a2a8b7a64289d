/*
 * Handles barcode scans. It keeps default value processing, supplies no prompt and lists no
 * expected formats. On each scanned value it sets the Grow attribute Btn to scan_btn and hands
 * back the scanned text.
 */
package app.webview4;

import ai.meldavex.Grow;

import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class BarcodeScanDelegate implements BarcodeDelegate {
    @Override
    public boolean shouldOverrideValueProcessing(String input, String format) {
        Intrinsics.checkNotNullParameter(input, "input");
        Intrinsics.checkNotNullParameter(format, "format");
        // Returning false for every input and format leaves value processing to the default path.
        return false;
    }

    @Override
    public String getPrompt() {
        return null;
    }

    @Override
    public List shouldExpectFormats() {
        return CollectionsKt.emptyList();
    }

    @Override
    public String onValue(String input, String format) {

        Intrinsics.checkNotNullParameter(input, "input");
        Intrinsics.checkNotNullParameter(format, "format");

       Grow.Attributes.Companion.setString("Btn", "scan_btn");

        // The scanned text is returned as is, with no trimming or format-based change.
        return input;
    }
}
