package ai.meldavex.inapp

import ai.meldavex.mainManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import java.io.File

/**
 * Shows the in-app message that InAppDisplayer holds: its unzipped index.html in a web view card
 * with the Device, Privacy and Campaign JavaScript bridges, over the app's screen.
 */
internal class InAppActivity : Activity() {
    private var contentView: InAppContentView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val manager = mainManager
        // With no manager or no current message there is nothing to show, so the activity closes
        // at once.
        val messageId = manager?.inAppDisplayer?.getCurrentlyDisplayedMessage()
        if (manager == null || messageId == null) {
            finish()
            return
        }
        val webView = WebView(
            this,
            DeviceJavascriptInterface(manager.deviceInfoManager, manager.logger),
            GrowJavascriptInterface(manager.inAppDisplayer),
            PrivacyJavascriptInterface(manager.eventManager, manager.deviceInfoManager),
            manager.logger
        )
        val view = InAppContentView(this, webView)
        contentView = view
        setContentView(view)
        // A recreated activity restores the page's state instead of loading it again, and skips
        // the entry effect.
        if (savedInstanceState != null) {
            view.restoreState(savedInstanceState)
        } else {
            // Points into the message's unzipped directory.
            view.loadUrl("file://" + File(manager.inAppController.getMessageDirectory(messageId), "index.html").absolutePath)
            view.applyEntryEffect(this)
        }
        // A recreated activity shows the same message again, so it is not reported as displayed twice.
        manager.inAppDisplayer.setDisplayed(this, savedInstanceState == null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        contentView?.saveState(outState)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back first walks the page's history, and only at its start closes the message.
        if (contentView?.goBackIfPossible() != true) {
            mainManager?.inAppDisplayer?.close()
        }
    }

    /** Plays the exit effect, then finishes and calls onClosed. */
    fun requestToClose(messageId: String, onClosed: () -> Unit) {
        // May be called from the JavaScript thread, but views and finish need the main thread.
        runOnUiThread {
            val closed = {
                finish()
                onClosed()
            }
            val listener = object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) = closed()
            }
            // With no view or no exit effect it closes at once. Otherwise it closes after the
            // animation ends.
            if (contentView?.applyExitEffect(this, listener) != true) closed()
        }
    }

    companion object {
        fun startActivity(context: Context) {
            // NEW_TASK lets a non-activity context start it.
            context.startActivity(Intent(context, InAppActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
