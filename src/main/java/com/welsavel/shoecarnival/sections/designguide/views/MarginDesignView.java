package com.welsavel.shoecarnival.sections.designguide.views;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;

/**
 * The design guide's margins: for each of the app's margins, a box inset by it inside a tinted
 * frame, labelled with its name and size.
 */
public class MarginDesignView extends DesignPageView {
    /**
     * The margins shown, in order; each is labelled with its resource name.
     */
    protected static final int[] MARGINS = {
            R.dimen.marginSmall,
            R.dimen.margin
    };

    public MarginDesignView(Context context) {
        super(context, R.layout.designguide_margin_design_view, R.id.designMarginList);
    }

    @Override
    protected void fill(LinearLayout list) {
        float density = getResources().getDisplayMetrics().density;
        int spacing = getResources().getDimensionPixelSize(R.dimen.margin);

        for (int marginRes : MARGINS) {
            int margin = getResources().getDimensionPixelSize(marginRes);

            FrameLayout frame = new FrameLayout(getContext());
            frame.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primaryColor));
            // The padding equals the margin, so the tinted band around the box is as wide as the
            // margin.
            frame.setPadding(margin, margin, margin, margin);

            TextView box = new TextView(getContext());
            box.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primaryBackgroundColor));
            box.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
            // Pixels are converted back to dp and rounded, e.g. 24 px at density 3.0 gives "8dp".
            box.setText(String.format("%s  %ddp", getResources().getResourceEntryName(marginRes), Math.round(margin / density)));
            frame.addView(box, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Spaces the frames apart so the bands of neighbouring samples don't touch.
            params.bottomMargin = spacing;
            list.addView(frame, params);
        }
    }
}
