/*
 * Writes messages under a fixed tag to Android's log and passes each one, with its severity, to
 * the optional console callback from the configuration. Every call posts its work to a handler on
 * the main looper, so output runs later on the main thread in posting order. Only debug output
 * depends on the verbose flag.
 */
package ai.meldavex.util

import ai.meldavex.Configuration
import ai.meldavex.Grow

import android.content.Context
import android.os.Handler
import android.util.Log

internal open class Logger(context: Context, private val isVerboseEnabled: Boolean, private val configuration: Configuration) {
  private val handler = Handler(context.applicationContext.mainLooper)

  fun d(message: String) {
    if (isVerboseEnabled) {
      handler.post {
        Log.d(tag, message)
        configuration.onConsoleLog?.invoke(message, Grow.Severity.DEBUG)
      }
    }
  }

  open fun e(message: String, e: Throwable? = null) {
    handler.post {
      var message = message
      // Appends the throwable's string form, not its stack trace.
      if (e != null) message = "$message - $e"
      Log.e(tag, message)
      configuration.onConsoleLog?.invoke(message, Grow.Severity.ERROR)
    }
  }

  fun i(message: String) {
    handler.post {
      Log.i(tag, message)
      configuration.onConsoleLog?.invoke(message, Grow.Severity.INFO)
    }
  }

  fun w(message: String) {
    handler.post {
      Log.w(tag, message)
      configuration.onConsoleLog?.invoke(message, Grow.Severity.WARNING)
    }
  }

  companion object {
    const val tag = "GrowSDK"
  }
}
