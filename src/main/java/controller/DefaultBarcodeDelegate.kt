package controller

import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate

/**
 * The barcode delegate of a tab the app gives none: any format, no prompt, and the scanned value
 * goes to the page's callback URL as it is.
 */
object DefaultBarcodeDelegate : BarcodeDelegate {
    /**
     * An empty string means no prompt is shown.
     */
    override fun getPrompt(): String = ""

    /**
     * Returns the scanned value unchanged.
     */
    override fun onValue(value: String, format: String): String = value

    /**
     * Accepts every format, in the enum's order.
     */
    override fun shouldExpectFormats(): List<BarcodeDelegate.BarcodeFormat> = BarcodeDelegate.BarcodeFormat.values().toList()

    /**
     * False leaves the usual processing in place.
     */
    override fun shouldOverrideValueProcessing(value: String, format: String): Boolean = false
}
