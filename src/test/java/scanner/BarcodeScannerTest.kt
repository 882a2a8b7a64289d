package scanner

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import app.tabs.TabSection
import app.webview4.BarcodeScanDelegate
import com.google.zxing.integration.android.IntentIntegrator
import com.journeyapps.barcodescanner.CaptureActivity
import com.welsavel.shoecarnival.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.NavBar
import testsupport.NavBar.icon

/**
 * The scanner (zxing's capture screen) is a device: Robolectric records its start, and the test
 * hands back the code the scanner would read.
 */
@RunWith(RobolectricTestRunner::class)
class BarcodeScannerTest {
    /** Opens the scanner and answers as it would; gives what the tab loaded. */
    private fun scan(tab: TabSection, resultCode: Int, code: String?): String? {
        val activity = shadowOf(tab.context)
        // Other activities may have been started first, so they are skipped. If the capture screen
        // never started, the sequence ends and first() throws.
        val started = generateSequence { activity.nextStartedActivityForResult }.first { it.intent.component?.className == CaptureActivity::class.java.name }
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode)
        // A null code sends no data, as a cancelled scan returns none.
        val data = code?.let { Intent().putExtra("SCAN_RESULT", it).putExtra("SCAN_RESULT_FORMAT", "EAN_13") }
        activity.receiveResult(started.intent, resultCode, data)
        return shadowOf(tab.webView).lastLoadedUrl
    }

    @Test
    fun barcodeButtonSendsTheScannedCodeToItsCallbackUrl() {
        val tab = NavBar.start(NavBar.config("", """{"type": "BarcodeScanner", "urlPattern": "http://localhost:8080/scan?code=%@", "icon": ${icon("barcode")}}"""))
        assertTrue(tab.jsBridge.barcodeDelegate is BarcodeScanDelegate)
        NavBar.right(tab)[0].performClick()
        // The code is URL-encoded into %@: the space becomes %20 and the slash becomes %2F.
        assertEquals("http://localhost:8080/scan?code=0%2012%2F34", scan(tab, Activity.RESULT_OK, "0 12/34"))
    }

    /** A FAB at the configured corner scans; a cancelled scan loads nothing and the next one still counts. */
    @Test
    fun barcodeFabScansAndACancelledScanKeepsTheCallbackWaiting() {
        val tab = NavBar.start(NavBar.config("", "",
            """, "features": [{"type": "BarcodeScanner", "position": "BottomLeft", "urlPattern": "http://localhost:8080/product?ean=%@"}]"""))
        // The FAB is the only child of the bottom-left container, matching "position":
        // "BottomLeft".
        val fab = tab.root.findViewById<ViewGroup>(R.id.feature_container_bottom_left)!!.getChildAt(0)
        val start = shadowOf(tab.webView).lastLoadedUrl
        fab.performClick()
        // A cancelled scan loads nothing, so the tab keeps its start URL.
        assertEquals(start, scan(tab, Activity.RESULT_CANCELED, null))
        fab.performClick()
        // The wait is still on after the cancel, so the second scan reaches the callback URL.
        assertEquals("http://localhost:8080/product?ean=4006381333931", scan(tab, Activity.RESULT_OK, "4006381333931"))
    }
}
