package ai.meldavex.device

import ai.meldavex.grow.R
import ai.meldavex.mainManager
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.browser.ClickListener

/** Registers this device with the server as a QA device, under the name typed in. */
class QaDeviceActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.grow_qa_device_activity)
        // The device model is only a default name, and the user may edit it.
        findViewById<EditText>(R.id.grow_qa_device_name)!!.setText(Build.MODEL)
        findViewById<View>(R.id.grow_qa_device_register)!!.setOnClickListener(ClickListener(2))
    }

    companion object {
        /** Sends the registration and shows how it went. */
        @JvmStatic
        fun onButtonClick(view: View) {
            // Assumes the button's context is this activity; any other context throws
            // ClassCastException.
            val activity = view.context as Activity
            val name = activity.findViewById<EditText>(R.id.grow_qa_device_name)!!.text.toString()
            val status = activity.findViewById<TextView>(R.id.grow_qa_device_status)!!
            // Without the main manager nothing is sent and the status text stays as it was.
            val manager = mainManager ?: return
            status.setText(R.string.grow_qa_device_registering)
            // The callback may arrive off the main thread, so the status view is updated via
            // runOnUiThread.
            manager.requestManager.registerQaDeviceAsync(name, Build.MODEL, manager.deviceInfoManager.defaultsManager.pushToken) { _, error ->
                activity.runOnUiThread {
                    // The error text is placed inside the failure message.
                    status.text = if (error == null) activity.getString(R.string.grow_qa_device_registered)
                    else activity.getString(R.string.grow_qa_device_failed, error)
                }
            }
        }
    }
}
