package com.welsavel.shoecarnival.sections.designguide.views;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.widgets.FontViewHelper;

/**
 * The design guide's fonts: the app's font name and a sample line set in it, for each of the
 * fonts {@link FontViewHelper} applies.
 */
public class FontDesignView extends DesignPageView {

    public FontDesignView(Context context) {
        super(context, R.layout.designguide_font_design_view, R.id.designFontList);
    }

    @Override
    protected void fill(LinearLayout list) {
        // Each font gets its name line followed by a sample line, in this order.
        String[] fonts = {
                FontViewHelper.FONT_LIGHT,
                FontViewHelper.FONT_LIGHT_ITALIC,
                FontViewHelper.FONT_REGULAR,
                FontViewHelper.FONT_REGULAR_ITALIC,
                FontViewHelper.FONT_REGULAR_BOLD,
                FontViewHelper.FONT_REGULAR_BOLD_ITALIC,
                FontViewHelper.FONT_MEDIUM,
                FontViewHelper.FONT_MEDIUM_ITALIC,
                FontViewHelper.FONT_HEAVY,
                FontViewHelper.FONT_HEAVY_ITALIC
        };
        int margin = getResources().getDimensionPixelSize(R.dimen.marginSmall);
        int textColor = ContextCompat.getColor(getContext(), R.color.textPrimary);

        for (String font : fonts) {
            TextView name = new TextView(getContext());
            name.setTextColor(textColor);
            // The sizes are in sp, so they follow the user's font scale.
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setText(font);
            name.setPadding(0, margin, 0, 0);
            list.addView(name);

            TextView sample = new TextView(getContext());
            sample.setTextColor(textColor);
            sample.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            sample.setText(R.string.design_font_sample);
            // Only the sample gets the font; the name stays in the default face.
            FontViewHelper.getInstance().applyTypeface(sample, font);
            list.addView(sample);
        }
    }
}
