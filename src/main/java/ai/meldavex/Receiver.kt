/*
 * Handles broadcasts for scheduled message display, push dismissal, device boot and changes to the
 * exact-alarm permission, and builds the PendingIntents that later deliver the first two actions
 * back to this receiver. The companion puts a message id and an optional tag into the Intent
 * extras, and onReceive reads them back out before passing the work to the local trigger or push
 * manager held by mainManager. Boot and permission-change broadcasts reschedule alarms. The
 * display action calls onDelayExpired, and the dismissal action deletes the notification.
 */
package ai.meldavex

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

internal class Receiver : BroadcastReceiver() {
    companion object {
        const val ACTION_DISPLAY_MESSAGE = "ai.meldavex.grow.receiver.displayMessage"
        const val ACTION_PUSH_MESSAGE_DISMISSED = "ai.meldavex.grow.receiver.pushMessageDismissed"
        private const val ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED"
        private const val ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_GRANTED =
            "android.app.action.SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED"
        private const val KEY_MESSAGE_ID = "messageId"
        private const val KEY_TAG = "tag"
        /**
         * Builds an explicit broadcast to this receiver. The request code is messageId.hashCode(),
         * and extras are ignored when PendingIntents are matched, so two calls with the same
         * action and the same id (or ids whose hashes collide) share one PendingIntent.
         */
        private fun createMessagePendingIntent(
            context: Context?,
            messageId: String,
            action: String,
            tag: String?
        ): PendingIntent {
            val intent = Intent(context, Receiver::class.java)
            intent.action = action
            intent.putExtra(KEY_MESSAGE_ID, messageId)
            intent.putExtra(KEY_TAG, tag)
            // From Android 12 (API 31) a PendingIntent must declare its mutability. Both branches
            // keep FLAG_ONE_SHOT, so each PendingIntent can be sent only once.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_ONE_SHOT
            }
            return PendingIntent.getBroadcast(context, messageId.hashCode(), intent, flags)
        }

        internal fun createDisplayMessagePendingIntent(context: Context?, messageId: String): PendingIntent {
            return createMessagePendingIntent(context, messageId, ACTION_DISPLAY_MESSAGE, null)
        }

        internal fun createPushMessageDismissedPendingIntent(context: Context?, messageId: String, tag: String?): PendingIntent {
            return createMessagePendingIntent(context, messageId, ACTION_PUSH_MESSAGE_DISMISSED, tag)
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // While mainManager is null, every broadcast is dropped, including boot.
        val mainManager = mainManager ?: return
        when (intent?.action) {
            ACTION_BOOT_COMPLETED -> {
                mainManager.logger.d("Receiver.onReceive() -> $ACTION_BOOT_COMPLETED")
                // Only the boot path calls update(false), and it runs synchronously before
                // goAsync.
                mainManager.localTriggerManager.update(false)
                // goAsync lets the work continue after onReceive returns. Nothing here calls
                // finish(); the PendingResult is handed on with the work.
                val pendingResult: PendingResult = goAsync()
                mainManager.localTriggerManager.rescheduleAlarms(pendingResult)
            }

            ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_GRANTED -> {
                mainManager.logger.d("Receiver.onReceive() -> $ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_GRANTED")
                val pendingResult2: PendingResult = goAsync()
                mainManager.localTriggerManager.rescheduleAlarms(pendingResult2)
            }

            ACTION_DISPLAY_MESSAGE -> {
                mainManager.logger.d("Receiver.onReceive() -> $ACTION_DISPLAY_MESSAGE")
                val messageId = intent?.extras?.getString(KEY_MESSAGE_ID)
                // Returning before goAsync means no PendingResult is left open when the id is
                // missing.
                if (messageId == null) {
                    mainManager.logger.e("Unable to display message, no id found in Intent extras")
                    return
                }
                val pendingResult3: PendingResult = goAsync()
                mainManager.localTriggerManager.onDelayExpired(messageId, pendingResult3)
            }

            ACTION_PUSH_MESSAGE_DISMISSED -> {
                mainManager.logger.d("Receiver.onReceive() -> $ACTION_PUSH_MESSAGE_DISMISSED")
                val messageId2 = intent?.extras?.getString(KEY_MESSAGE_ID)
                if (messageId2 == null) {
                    mainManager.logger.e("Unable to delete message, no id found in Intent extras")
                    return
                }
                // The tag may be null. Intents built by createDisplayMessagePendingIntent always
                // carry a null tag.
                val tag = intent?.extras?.getString(KEY_TAG)
                // Unlike the other branches, this one does not call goAsync.
                mainManager.pushManager.deleteNotificationAsync(messageId2, tag)
            }
        }
    }
}
