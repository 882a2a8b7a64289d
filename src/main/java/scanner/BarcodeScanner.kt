package scanner

import app.browser.SwitchLambda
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
        // The pattern must be stored before scanning starts, because the scan result is read back
        // from the bridge later.
        bridge.callbackUrl = urlPattern
        // The cast throws when the bridge holds any other kind of delegate.
        val delegate = bridge.barcodeDelegate as BarcodeDelegate
        val integrator = IntentIntegrator(section.context).setPrompt(delegate.prompt)
        // The delegate's formats, by their zxing names; none lets the scanner read every format.
        SwitchLambda(4, integrator).invoke(delegate.shouldExpectFormats())
        integrator.initiateScan()
    }
}
