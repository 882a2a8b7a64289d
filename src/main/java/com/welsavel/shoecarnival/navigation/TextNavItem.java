/*
 * Text-only navigation tab view. init inflates the layout and reads the NavItem styleable
 * attributes by index: 0 text, 4 bold, 5 and 6 active and inactive colours. It then starts the tab
 * inactive and applies the light font at the small text size. setItemActive and setItemInactive
 * only switch the text colour, and getSectionName returns the label.
 */
package com.welsavel.shoecarnival.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.widgets.CPAFontTextView;
import com.welsavel.shoecarnival.widgets.FontViewHelper;

public class TextNavItem extends NavItem {


    protected CPAFontTextView textView;

    public TextNavItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextNavItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.text_nav_item, this);

        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.NavItem, 0, 0);

        activeColor = typedArray.getColor(5,0);
        inactiveColor = typedArray.getColor(6, 0);

        textView = (CPAFontTextView) findViewById(R.id.itemText);

        String tabText = typedArray.getString(0);
        if (tabText != null) {
            textView.setText(tabText);
        }

        // Always starts inactive; unlike IconTextNavItem, this class does not read the
        // initial-state attribute at index 3.
        setItemInactive();

        boolean isBold = typedArray.getBoolean(4, false);

        if(!isInEditMode()){
            FontViewHelper.getInstance().applyTypeface(textView, FontViewHelper.FONT_LIGHT);
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Pixel dimension divided by density gives dp, which setTextSize takes as sp. For
            // example, 18 px at density 2 gives 9.
            final float textSize = getResources().getDimension(R.dimen.textSizeSmall) / metrics.density;
            textView.setTextSize(textSize);
        }

        if(isBold)
            textView.setBold(true);
    }

    @Override
    public void setItemActive() {
        // Guards against calls made before init has assigned textView; such calls do nothing.
        if (textView != null)
            textView.setTextColor(activeColor);
    }

    @Override
    public void setItemInactive() {
        if (textView != null)
            textView.setTextColor(inactiveColor);
    }

    @Override
    public String getSectionName() {
        final CharSequence sectionString = textView.getText();
        return (String)sectionString;
    }
}
