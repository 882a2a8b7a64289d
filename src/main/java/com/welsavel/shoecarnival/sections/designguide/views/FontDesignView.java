package com.welsavel.shoecarnival.sections.designguide.views;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.widgets.FontViewHelper;

/**
 * The design guide's fonts: the app's font name and a sample line set in it, for each of the
 * fonts {@link FontViewHelper} applies.
 */
public class FontDesignView extends FrameLayout {
    protected LinearLayout fontList;

    public FontDesignView(Context context) {
        this(context, null);
    }

    public FontDesignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontDesignView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.designguide_font_design_view, this, true);

        setupViews();
    }

    protected void setupViews() {
        fontList = (LinearLayout) findViewById(R.id.designFontList);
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
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setText(font);
            name.setPadding(0, margin, 0, 0);
            fontList.addView(name);

            TextView sample = new TextView(getContext());
            sample.setTextColor(textColor);
            sample.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            sample.setText(R.string.design_font_sample);
            FontViewHelper.getInstance().applyTypeface(sample, font);
            fontList.addView(sample);
        }
    }
}
