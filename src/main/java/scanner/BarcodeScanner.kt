package scanner

import app.webview.BaseWebSection
import com.google.zxing.integration.android.IntentIntegrator
import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate

/**
 * Starts the barcode scanner (zxing's capture screen) for a section. The section's bridge keeps
 * the URL pattern; MainActivity.onActivityResult puts the scanned value into it and opens it.
 */
object BarcodeScanner {
    @JvmStatic
    fun scan(section: BaseWebSection, urlPattern: String) {
        val bridge = section.jsBridge
        bridge.callbackUrl = urlPattern
        val delegate = bridge.barcodeDelegate as BarcodeDelegate
        // No expected format lets the scanner read every format it knows.
        val formats = delegate.shouldExpectFormats().map { it.`getZxingName$framework_release`() }
        IntentIntegrator(section.context)
            .setPrompt(delegate.prompt)
            .setDesiredBarcodeFormats(formats.takeIf { it.isNotEmpty() })
            .initiateScan()
    }
}
