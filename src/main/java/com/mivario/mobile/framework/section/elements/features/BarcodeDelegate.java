/*
 * Contract an implementer fills in to supply a prompt, the list of formats to expect, and hooks
 * for each read value, which is given as a value string and a format string.
 */
package com.mivario.mobile.framework.section.elements.features;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface BarcodeDelegate {

    @Keep
    public enum BarcodeFormat {
        UPC_A("UPC_A"),
        UPC_E("UPC_E"),
        EAN_8("EAN_8"),
        EAN_13("EAN_13"),
        RSS_14("RSS_14"),
        CODE_39("CODE_39"),
        CODE_93("CODE_93"),
        CODE_128("CODE_128"),
        ITF("ITF"),
        RSS_EXPANDED("RSS_EXPANDED"),
        QR_CODE("QR_CODE"),
        DATA_MATRIX("DATA_MATRIX"),
        PDF_417("PDF_417");

        /**
         * Each constant stores a name string equal to its own constant name.
         */
        private final String zxingName;

        BarcodeFormat(String zxingName) {
            this.zxingName = zxingName;
        }

        public final String getZxingName$framework_release() {
            return this.zxingName;
        }
    }

    String getPrompt();

    String onValue(String value, String format);

    List<BarcodeFormat> shouldExpectFormats();

    boolean shouldOverrideValueProcessing(String value, String format);
}
