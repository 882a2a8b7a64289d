package app.widgets

import android.widget.TextView
import app.core.StatusListener
import formatting.CounterFormatter

/**
 * Makes the listener through which a cart button shows each new cart count; the count's text view
 * is looked up when the first count arrives.
 */
class CartListenerFactory(
    private val formatter: CounterFormatter,
    private val button: MultiStateButton
) : () -> StatusListener {
    /**
     * Each call makes a new listener; all of them share this button and formatter.
     */
    override fun invoke(): StatusListener = object : StatusListener {
        override fun onStatusSet(value: Int) = show(value)

        override fun onStatusChanged(value: Int) = show(value)
    }

    @Suppress("UNCHECKED_CAST")
    private fun show(count: Int) {
        // The button's tag must hold a Lazy<TextView>. Its value builds the view on the first
        // count and gives the same view after that.
        formatter.bindCount((button.tag as Lazy<TextView>).value, count)
    }
}
