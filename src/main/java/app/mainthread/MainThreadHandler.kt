/*
 * Builds a Handler for the main looper that posts asynchronous messages where the platform allows
 * it. On API 28 and later, Handler.createAsync is looked up and called reflectively. On older
 * versions, the hidden constructor with an async flag is tried, falling back to a plain Handler if
 * that constructor does not exist. The shared main-thread handler is created once when the
 * companion loads.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Method

abstract class MainThreadHandler {
    companion object {

        /**
         * Any exception thrown while creating the handler leaves this null instead of failing
         * class loading.
         */
        private val handler: HandlerHolder? = runCatching {
            HandlerHolder(createHandler(Looper.getMainLooper()))
        }.getOrNull()

        @Volatile
        private var choreographer: Choreographer? = null



        // Creates an asynchronous handler, looked up reflectively; falls back to a plain one.
        @JvmStatic
        fun createHandler(looper: Looper): Handler {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val createHandler: Method =
                    Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                // createAsync is static, so it is invoked with a null receiver.
                createHandler.invoke(null, looper) as Handler
            } else {
                try {
                    // The last argument, true, sets the async flag; the callback is null.
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType,
                    ).newInstance(looper, null, true)
                } catch (_: NoSuchMethodException) {
                    // Only a missing constructor leads here, and the result is an ordinary
                    // synchronous Handler. Any other reflection error still propagates.
                    Handler(looper)
                }
            }
        }
    }
}
