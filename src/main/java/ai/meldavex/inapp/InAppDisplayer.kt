/*
 * Shows one in-app message at a time through InAppActivity, running each state change as a block
 * posted to the main-thread handler, so changes apply in posting order. display stores the message
 * id and callbacks, then starts the activity, which later reports back through setDisplayed or
 * setError. close and dismiss need the activity stored by setDisplayed; they ask it to close and,
 * when it calls back, post a follow-up task. clearState resets every field so the next display is
 * accepted.
 */
package ai.meldavex.inapp

import ai.meldavex.util.Logger
import android.content.Context
import android.os.Handler
import android.os.Looper

internal open class InAppDisplayer(
        var logger: Logger? = null,
        val context: Context
) {

    /**
     * Bound to the main looper, so every posted block runs on the UI thread one after another,
     * whatever thread called the public method.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Non-null while a message is in progress; display rejects a new message until clearState sets
     * this back to null.
     */
    private var currentlyDisplayedMessage: String? = null
    private var messageClosed: (() -> Unit)? = null
    private var messageDisplayed: (() -> Unit)? = null
    private var messageError: ((String) -> Unit)? = null
    /**
     * Assigned only in setDisplayed, so close and dismiss log and do nothing before the activity
     * has reported in.
     */
    private var inAppActivity: InAppActivity? = null

    @Synchronized
    fun getCurrentlyDisplayedMessage(): String? {
        return currentlyDisplayedMessage;
    }

    @Synchronized
    fun setCurrentlyDisplayedMessage(message: String?) {
        currentlyDisplayedMessage = message;
    }

    open fun close() {
        handler.post {
            // Read inside the posted block rather than at call time, so a display or clear posted
            // earlier is already reflected.
            val currentMessageId = currentlyDisplayedMessage
            if (currentMessageId == null) {
                logger?.d("No message to close")
                return@post
            }
            logger?.d("Closing message $currentMessageId")

            val activity = inAppActivity
            if (activity == null) {
                logger?.d("Cannot close message $currentMessageId because InAppActivity is null")
                return@post
            }

            activity.requestToClose(currentMessageId, {
                handler.post(InAppDisplayerTask(this, 0))
            })
        }
    }

    open fun dismiss(done: (String) -> Unit) {
        handler.post {
            val currentMessageId = currentlyDisplayedMessage
            if (currentMessageId == null) {
                logger?.d("No message to dismiss")
                return@post
            }
            logger?.d("Dismissing message $currentMessageId")
            val activity = inAppActivity
            if (activity == null) {
                logger?.d("Cannot dismiss message $currentMessageId because InAppActivity is null")
                return@post
            }

            activity.requestToClose(currentMessageId, {
                // The id captured above goes to the task, so it does not depend on the field's
                // value when the task runs.
                handler.post(InAppStateTask(done, currentMessageId, this, 0))
            })
        }
    }

    open fun display(
            messageId: String,
            onMessageDisplayed: (() -> Unit),
            onMessageClosed: (() -> Unit),
            onMessageError: ((String) -> Unit)
    ) {
        handler.post {
            val currentlyDisplayed = currentlyDisplayedMessage
            if (currentlyDisplayed != null) {
                logger?.e("message $currentlyDisplayed is already displayed")
                return@post
            }
            logger?.d("Displaying message $messageId")
            // Set before the activity starts, so a second display posted in the meantime fails the
            // check above.
            currentlyDisplayedMessage = messageId
            messageClosed = onMessageClosed
            messageDisplayed = onMessageDisplayed
            messageError = onMessageError
            runDisplayTask(this)
        }
    }

    fun setDisplayed(activity: InAppActivity, success: Boolean) {
        handler.post {
            if (currentlyDisplayedMessage == null) {
                logger?.d("No message to set displayed")
                return@post
            }
            logger?.d("Setting Activity on InAppDisplayer")
            inAppActivity = activity
            // On failure the activity is still stored, so close or dismiss can act on it, but
            // onMessageDisplayed is not called.
            if (success) {
                messageDisplayed?.invoke()
            }
        }
    }

    fun setError(errorDescription: String) {
        handler.post {
            if (currentlyDisplayedMessage == null) {
                logger?.d("No message to set error on")
                return@post
            }
            messageError?.invoke(errorDescription)
            clearState()
        }
    }

    internal fun clearState() {
        logger?.d("Clearing InAppDisplayer state")
        currentlyDisplayedMessage = null
        messageClosed = null
        messageDisplayed = null
        messageError = null
        inAppActivity = null
    }

    companion object {
        @JvmStatic
        fun runClose(self: InAppDisplayer) {
            // The callback is invoked before clearState, which nulls it; clearing afterwards lets
            // display accept the next message.
            self.messageClosed?.invoke()
            self.clearState()
        }

        @JvmStatic
        fun runDismiss(done: (String) -> Unit, messageId: String, self: InAppDisplayer) {
            done(messageId)
            self.clearState()
        }

        /** Starts the activity; if it cannot start, the error is reported and the state cleared. */
        @JvmStatic
        fun runDisplayTask(self: InAppDisplayer) {
            try {
                InAppActivity.startActivity(self.context)
            } catch (throwable: Throwable) {
                self.messageError?.invoke(throwable.toString())
                self.clearState()
            }
        }
    }
}
