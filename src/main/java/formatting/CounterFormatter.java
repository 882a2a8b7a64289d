package formatting;

import android.widget.TextView;

/**
 * Shows a cart count on the cart button's text view; each subclass decides how a count of zero
 * shows.
 */
public abstract class CounterFormatter {
    /**
     * Writes into the view it is given; this class keeps no state of its own.
     */
    public abstract void bindCount(TextView textView, int count);
}
