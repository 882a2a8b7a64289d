package com.welsavel.shoecarnival.sections.designguide.views;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;

/**
 * The design guide's margins: for each of the app's margins, a box inset by it inside a tinted
 * frame, labelled with its name and size.
 */
public class MarginDesignView extends FrameLayout {
    /**
     * The margins shown, in order; each is labelled with its resource name.
     */
    protected static final int[] MARGINS = {
            R.dimen.marginSmall,
            R.dimen.margin
    };

    protected LinearLayout marginList;

    public MarginDesignView(Context context) {
        this(context, null);
    }

    public MarginDesignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarginDesignView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.designguide_margin_design_view, this, true);

        setupViews();
    }

    protected void setupViews() {
        marginList = (LinearLayout) findViewById(R.id.designMarginList);
        float density = getResources().getDisplayMetrics().density;
        int spacing = getResources().getDimensionPixelSize(R.dimen.margin);

        for (int marginRes : MARGINS) {
            int margin = getResources().getDimensionPixelSize(marginRes);

            FrameLayout frame = new FrameLayout(getContext());
            frame.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primaryColor));
            frame.setPadding(margin, margin, margin, margin);

            TextView box = new TextView(getContext());
            box.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primaryBackgroundColor));
            box.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
            box.setText(String.format("%s  %ddp", getResources().getResourceEntryName(marginRes), Math.round(margin / density)));
            frame.addView(box, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = spacing;
            marginList.addView(frame, params);
        }
    }
}
