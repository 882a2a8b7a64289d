/*
 * TextView that replaces its typeface at construction through FontViewHelper. It uses a font file
 * named in XML, or else the regular or bold default that matches the current boldness. Fonts load
 * from the assets fonts folder and are cached by file name.
 */
package com.welsavel.shoecarnival.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;

public class CPAFontTextView extends TextView {

    public CPAFontTextView(Context context) {
        this(context, null);
    }

    public CPAFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CPAFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setBold(boolean boldEnabled)
    {
        FontViewHelper.getInstance().setBold(this, boldEnabled);
    }

    private void init(AttributeSet attrs) {
        // Skipped in the layout editor preview, where the platform typeface stays.
        if (!isInEditMode()){
            if( attrs == null ) {
                // custom font not configured - use the default typeface
                FontViewHelper.getInstance().setupDefaultTypeface(this);
            } else {
                // Index 0 of the CPAFontTextView styleable holds the font file name; the array is
                // recycled once it has been read.
                TypedArray a = this.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CPAFontTextView,0,0);
                // pull value of custom font file from XML
                String font = a.getString(0);
                if (null == font) {
                    // set default font here if xml file is not specified
                    FontViewHelper.getInstance().setupDefaultTypeface(this);
                }
                else{
                    // additional fonts pulled from XML declaration
                    FontViewHelper.getInstance().applyTypeface(this, font);
                }
                a.recycle();
            }
        }
    }

    /**
     * Runtime variant that takes a font file name; a file that fails to load falls back to
     * Typeface.DEFAULT.
     */
    public void applyTypeFace(String typeface)
    {
        FontViewHelper.getInstance().applyTypeface(this, typeface);
    }

}
