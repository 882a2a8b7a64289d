/*
 * Shared stateless counter formatter that shows the count only when it is positive.
 */
package app.widgets;

import android.widget.TextView;

import formatting.CounterFormatter;

public final class CountVisibilityAdapter extends CounterFormatter {
    public static final CountVisibilityAdapter INSTANCE = new CountVisibilityAdapter();

    @Override
    public final void bindCount(TextView textView, int count) {
        // 0 is View.VISIBLE and 8 is View.GONE. A count of 3 shows "3"; a count of 0 or less hides
        // the view and leaves its previous text in place.
        int visibility;
        if (count > 0) {
            textView.setText(String.valueOf(count));
            visibility = 0;
        } else {
            visibility = 8;
        }
        textView.setVisibility(visibility);
    }
}
