/*
 * Shows a web page in a full-screen dialog fragment. onCreateView loads the "key_url" argument
 * into the InternalBrowser, using the caller-set webView and userAgentString, then reports the
 * shown dialog to dialogListener. onResume stretches the window and sets windowSized, which
 * onPause and the close button clear. userAgentString and dialogListener must be assigned before
 * the view is created.
 */
package app.browser

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import app.core.EventDispatcher
import app.core.UpdateObserver
import app.dialog.DialogController
import com.mivario.mobile.framework.ui.browsers.InternalBrowser
import com.welsavel.shoecarnival.R

class InternalBrowserDialog : DialogFragment(), DialogController {
    /**
     * Must also be an EventDispatcher; both casts below throw otherwise.
     */
    lateinit var dialogListener: UpdateObserver
    lateinit var browser: InternalBrowser
    var webView: WebView? = null
    /**
     * True only from onResume until the next pause or close-button tap.
     */
    @JvmField var windowSized: Boolean = false
    lateinit var userAgentString: String
    lateinit var mRootView: ViewGroup

    companion object {

        const val DEFAULT_VALUE = 0
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BrowserDialog(this, requireActivity(), theme);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView =
            inflater.inflate(R.layout.separate_browser, container, false) as ViewGroup
        browser = mRootView.findViewById<InternalBrowser>(R.id.internal_browser)!!
        // A missing arguments bundle or URL throws through the !! operators.
        val urlString = arguments!!.getString("key_url")
        browser.loadWebView(webView, urlString!!, userAgentString)
        // Closing the page dismisses the dialog; its URL events go to the dialog listener.
        browser.listener = MultiRoleDelegate(0, this)

        // Outside taps never cancel, so the close button is the dismissal path that notifies the
        // listener.
        dialog!!.setCanceledOnTouchOutside(false)
        val imgClose: ImageView = mRootView.findViewById<ImageView>(R.id.iv_close_button)!!
        imgClose.setOnClickListener(
            View.OnClickListener { _: View? ->
                windowSized = false
                dismiss()
                (dialogListener as EventDispatcher).onUpdateDismissed()
            })
        (dialogListener as EventDispatcher).onDialogShown(this)
        return mRootView
    }

    override fun onPause() {
        super.onPause()
        windowSized = false
    }

    override fun onResume() {
        super.onResume()
        val window: Window = dialog!!.window!!
        val params: WindowManager.LayoutParams = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog!!.window!!.attributes = params
        windowSized = true
        // The no-argument Handler posts to the current thread's looper. After 100 ms, timers
        // resume only if webView is set.
        val handler = Handler()
        handler.postDelayed({
            webView?.resumeTimers()
        }, 100)
    }
}
