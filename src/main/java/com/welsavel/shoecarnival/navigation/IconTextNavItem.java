/*
 * Navigation tab view with an icon and a label, each switched between active and inactive
 * variants. init inflates the layout and reads the NavItem styleable attributes by index: 0 text,
 * 1 and 2 active and inactive icons, 3 initial state, 4 bold, 5 and 6 active and inactive colours.
 * setActiveState applies the matching icon and text colour. setItemActive and setItemInactive are
 * the StatefulNavItem entry points, and getSectionName returns the label text.
 */
package com.welsavel.shoecarnival.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.widgets.CPAFontTextView;
import com.welsavel.shoecarnival.widgets.FontViewHelper;

public class IconTextNavItem extends NavItem {


    protected CPAFontTextView textView;
    protected ImageView iconView;
    protected Drawable activeIcon;
    protected Drawable inactiveIcon;
    /**
     * Set only from attribute index 3 in init. setItemActive and setItemInactive change the
     * display but never update this field.
     */
    protected boolean isActive;

    public IconTextNavItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public IconTextNavItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.icon_text_nav_item, this);

        // The numeric indices below follow the attribute order declared in R.styleable.NavItem.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.NavItem, 0, 0);

        textView = (CPAFontTextView) findViewById(R.id.itemText);
        iconView = (ImageView) findViewById(R.id.itemImg);
        activeIcon = typedArray.getDrawable(1);
        inactiveIcon = typedArray.getDrawable(2);
        // Colours default to 0, which is fully transparent, when the attribute is absent.
        activeColor = typedArray.getColor(5, 0);
        inactiveColor = typedArray.getColor(6,0);
        isActive = typedArray.getBoolean(3, false);

        String tabText = typedArray.getString(0);
        if (tabText != null) {
            textView.setText(tabText);
        }

        // Reads the same index as isActive, so this branch and the final setActiveState call apply
        // the same state.
        boolean initState = typedArray.getBoolean(3, false);
        if (initState)
            setItemActive();
        else
            setItemInactive();

        boolean isBold = typedArray.getBoolean(4, false);
        if(isBold)
            textView.setBold(true);

        // Skipped in the layout editor preview.
        if (!isInEditMode()){
            FontViewHelper.getInstance().applyTypeface(textView, FontViewHelper.FONT_MEDIUM);
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Dividing the pixel dimension by density gives dp, which setTextSize treats as sp.
            // For example, 24 px at density 1.5 becomes a text size of 16.
            final float textSize = getResources().getDimension(R.dimen.textSizeMedium) / metrics.density;
            textView.setTextSize(textSize);
        }

        setActiveState(isActive);
    }

    private void setActiveState(boolean isActive) {
        if (isActive){
            iconView.setImageDrawable(activeIcon);
            textView.setTextColor(activeColor);
        } else {
            iconView.setImageDrawable(inactiveIcon);
            textView.setTextColor(inactiveColor);
        }
    }

    @Override
    public void setItemActive() {
        setActiveState(true);
    }

    @Override
    public void setItemInactive() {
        setActiveState(false);
    }

    @Override
    public String getSectionName() {
        final CharSequence sectionString = textView.getText();
        return (String)sectionString;
    }
}
