package com.welsavel.shoecarnival.sections.designguide.views;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;

/**
 * The design guide's text styles: a line set in each text appearance the app's screens use,
 * from the largest heading to the caption, each named by its style.
 */
public class TextDesignView extends DesignPageView {
    /**
     * The text appearances shown, in order; each line is labelled with its style name.
     */
    protected static final int[] STYLES = {
            R.style.TextAppearance_AppCompat_Display1,
            R.style.TextAppearance_AppCompat_Headline,
            R.style.TextAppearance_AppCompat_Title,
            R.style.TextAppearance_AppCompat_Subhead,
            R.style.TextAppearance_AppCompat_Body2,
            R.style.TextAppearance_AppCompat_Body1,
            R.style.TextAppearance_AppCompat_Caption,
            R.style.TextAppearance_AppCompat_Button
    };

    public TextDesignView(Context context) {
        super(context, R.layout.designguide_text_design_view, R.id.designTextList);
    }

    @Override
    protected void fill(LinearLayout list) {
        int margin = getResources().getDimensionPixelSize(R.dimen.marginSmall);

        for (int style : STYLES) {
            TextView line = new TextView(getContext());
            // The appearance is applied first, so the colour set next overrides its colour and
            // every line has the same colour.
            TextViewCompat.setTextAppearance(line, style);
            line.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
            String name = getResources().getResourceEntryName(style);
            // The label is the part after the last '.' or '_', e.g. "Display1"; a name with
            // neither is shown whole.
            line.setText(name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('_')) + 1));
            line.setPadding(0, margin, 0, margin);
            list.addView(line);
        }
    }
}
