/*
 * Shared stateless counter formatter that writes the count as plain text, zero and negative values
 * included, without changing the view's visibility.
 */
package app.widgets;

import android.widget.TextView;

import formatting.CounterFormatter;

public final class CountTextAdapter extends CounterFormatter {
    public static final CountTextAdapter INSTANCE = new CountTextAdapter();

    @Override
    public final void bindCount(TextView textView, int count) {
        textView.setText(String.valueOf(count));
    }
}
