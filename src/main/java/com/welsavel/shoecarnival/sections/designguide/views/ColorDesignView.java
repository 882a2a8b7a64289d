package com.welsavel.shoecarnival.sections.designguide.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;

/**
 * The design guide's colours: a swatch of each of the app's colours with its name and value.
 */
public class ColorDesignView extends DesignPageView {
    /**
     * The colours shown, in order; each is labelled with its resource name.
     */
    protected static final int[] COLORS = {
            R.color.primaryColor,
            R.color.secondaryColor,
            R.color.primaryBackgroundColor,
            R.color.textPrimary,
            R.color.textButton,
            R.color.errorColor,
            R.color.borderLightGrey
    };

    public ColorDesignView(Context context) {
        super(context, R.layout.designguide_color_design_view, R.id.designColorList);
    }

    @Override
    protected void fill(LinearLayout list) {
        int swatchSize = getResources().getDimensionPixelSize(R.dimen.design_swatch_size);
        int margin = getResources().getDimensionPixelSize(R.dimen.marginSmall);

        // One row per colour, in the order of COLORS.
        for (int colorRes : COLORS) {
            int color = ContextCompat.getColor(getContext(), colorRes);

            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, margin, 0, margin);

            View swatch = new View(getContext());
            // A thin border keeps a swatch as light as the page visible.
            GradientDrawable fill = new GradientDrawable();
            fill.setColor(color);
            // A 1 px border.
            fill.setStroke(1, ContextCompat.getColor(getContext(), R.color.borderLightGrey));
            swatch.setBackground(fill);
            row.addView(swatch, new LinearLayout.LayoutParams(swatchSize, swatchSize));

            TextView label = new TextView(getContext());
            label.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
            // Printed as eight hex digits with the alpha first, e.g. opaque white gives
            // "#FFFFFFFF".
            label.setText(String.format("%s  #%08X", getResources().getResourceEntryName(colorRes), color));
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            labelParams.leftMargin = margin;
            row.addView(label, labelParams);

            list.addView(row);
        }
    }
}
