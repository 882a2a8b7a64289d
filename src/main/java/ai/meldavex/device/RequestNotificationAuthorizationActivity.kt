package ai.meldavex.device

import ai.meldavex.mainManager
import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Asks for the notification permission (Android 13 and up) and hands the answer to
 * DeviceInfoManager; it shows nothing of its own.
 */
class RequestNotificationAuthorizationActivity : ComponentActivity() {
    /**
     * Registered as a field initializer because the result API must be registered before the
     * activity starts.
     */
    private val permissionRequest = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        onPermissionResult(this, granted)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity already has its request pending, and asking again would show a
        // second prompt.
        if (savedInstanceState != null) return
        // Android 12 and below have no runtime prompt, so the current setting is reported instead.
        // It is false without the manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionRequest.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            onPermissionResult(this, mainManager?.deviceInfoManager?.notificationsAllowed ?: false)
        }
    }

    companion object {
        @JvmStatic
        fun onPermissionResult(activity: RequestNotificationAuthorizationActivity, granted: Boolean) {
            mainManager?.deviceInfoManager?.updateNotificationPermissionStatusFromPermissionRequestAsync(granted)
            // Finishes whether or not the manager exists.
            activity.finish()
        }

        @JvmStatic
        fun start(context: Context) {
            // NEW_TASK lets a non-activity context start it.
            context.startActivity(Intent(context, RequestNotificationAuthorizationActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
