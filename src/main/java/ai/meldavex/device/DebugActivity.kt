package ai.meldavex.device

import ai.meldavex.grow.BuildConfig
import ai.meldavex.grow.R
import ai.meldavex.mainManager
import ai.meldavex.network.RequestManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.browser.ClickListener

/** Shows what the SDK holds on this device, with a way to register it as a QA device. */
class DebugActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.grow_debug_activity)
        // This is null before start. The values below then show as null, false or 0.
        val manager = mainManager
        // The preferences are read directly, so the device id shows even before start.
        val preferences = getSharedPreferences("GrowPreferences", Context.MODE_PRIVATE)
        findViewById<TextView>(R.id.grow_debug_info)!!.text = getString(
            R.string.grow_debug_info,
            BuildConfig.GROW_SDK_VERSION,
            preferences.getString(RequestManager.KEY_DEVICE_ID, null),
            manager?.deviceInfoManager?.defaultsManager?.pushToken,
            manager?.deviceInfoManager?.userId,
            manager?.requestManager?.isQaDevice ?: false,
            manager?.campaignManager?.campaigns?.size ?: 0
        )
        findViewById<View>(R.id.grow_debug_qa_device)!!.setOnClickListener(ClickListener(1))
    }

    companion object {
        /** Opens the QA device registration. */
        @JvmStatic
        fun onButtonClick(view: View) {
            view.context.startActivity(Intent(view.context, QaDeviceActivity::class.java))
        }
    }
}
