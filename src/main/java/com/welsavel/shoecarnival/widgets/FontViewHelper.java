package com.welsavel.shoecarnival.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.R;

import java.util.HashMap;

public class FontViewHelper {
    public static final String TAG = FontViewHelper.class.getSimpleName();

    /**
     * These are read from the app context when the class loads, so the application context must
     * already be available.
     */
    public static final String FONT_REGULAR = ClientApp.getAppContext().getString(R.string.font_regular);
    public static final String FONT_REGULAR_ITALIC = ClientApp.getAppContext().getString(R.string.font_regular_italic);
    public static final String FONT_REGULAR_BOLD = ClientApp.getAppContext().getString(R.string.font_regular_bold);
    public static final String FONT_REGULAR_BOLD_ITALIC = ClientApp.getAppContext().getString(R.string.font_regular_bold_italic);
    public static final String FONT_LIGHT = ClientApp.getAppContext().getString(R.string.font_light);
    public static final String FONT_LIGHT_ITALIC = ClientApp.getAppContext().getString(R.string.font_light_italic);
    public static final String FONT_MEDIUM = ClientApp.getAppContext().getString(R.string.font_medium);
    public static final String FONT_MEDIUM_ITALIC = ClientApp.getAppContext().getString(R.string.font_medium_italic);
    public static final String FONT_HEAVY = ClientApp.getAppContext().getString(R.string.font_heavy);
    public static final String FONT_HEAVY_ITALIC = ClientApp.getAppContext().getString(R.string.font_heavy_italic);


    /**
    * Private constructor to prevent instantiation since we require a singleton instance
    */

    private FontViewHelper()
    {

    }

    /**
     * Statically held instance of class
     */
    private static FontViewHelper INSTANCE = null;

    /**
     * Cache of loaded typefaces keyed by font file name,
     * so fonts do not have to be pulled from assets every time
     */
    private HashMap<String,Typeface> fontMap = new HashMap<>();

    /**
     * Obtains singleton instance of this class
     *
     * @return FontViewHelper
     */
    public static FontViewHelper getInstance()
    {
        // Lazy creation without synchronization; meant for use on one thread.
        if( INSTANCE == null )
        {
            INSTANCE = new FontViewHelper();
        }

        return INSTANCE;
    }
  /**
     * Applies the default regular or bold font, depending on whether the current typeface is bold
     */
    public void setupDefaultTypeface(TextView tv)
    {
        // Does nothing when the view or its current typeface is null.
        if (tv != null && tv.getTypeface() != null) {
            Typeface currentTypeface = tv.getTypeface();
            boolean bold = currentTypeface.isBold();
            setBold(tv, bold);
        }
    }

    /**
     * Obtains the specified font type from the asset directory and applies it to a text field
     * @param tv - TextView object that needs to have its font set
     * @param fontName - font file name inside the assets "fonts" folder
     */
    public void applyTypeface(TextView tv, String fontName)
    {
        Typeface typeface = getFont(tv.getContext(), fontName);
        tv.setTypeface(typeface);
    }

    /**
     * Applies the default bold font if enabled, otherwise the default regular font
     * @param boldEnabled - whether the bold font should be used
     */
    public void setBold(TextView tv, boolean boldEnabled)
    {
        applyTypeface(tv, boldEnabled ? FONT_REGULAR_BOLD : FONT_REGULAR);
    }

    /**
     * Obtains the specified font from the asset folder using the font name as the file name
     * @param font - The font file name as available in the assets folder
     * @return Typeface object
     */
    public Typeface getFont(Context context, String font)
    {
        // Successful loads are cached by file name; failed loads are not cached, so they are
        // retried on every call.
        Typeface tf = fontMap.get(font);

        if( tf == null )
        {
            // no font in cache pull it from the assets folder
            try
            {
                // Fonts are loaded from the assets fonts folder, with the name used as the file
                // name.
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + font );
                // add the font for reuse
                fontMap.put(font, tf);
            }
            catch( Exception e )
            {
                Log.e(TAG, e.getMessage());
                // Any load failure falls back to the system default typeface instead of throwing.
                tf = Typeface.DEFAULT;
            }
        }
        return tf;
    }
}
