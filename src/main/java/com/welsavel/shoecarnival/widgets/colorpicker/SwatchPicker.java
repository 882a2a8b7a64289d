/*
 * Shows a swatch image that Glide loads from a URL, inside a frame that is visible only while the
 * picker is checked. A tap or click() toggles the checked state and then reports this picker to
 * its PickerClickListener, which can read isChecked(). The frame colour is taken from the loaded
 * image the first time the picker is checked. setImageSwatch must run before setChecked or click,
 * because it inflates the layout and finds the core and frame views.
 */
package com.welsavel.shoecarnival.widgets.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welsavel.shoecarnival.R;

public class SwatchPicker extends FrameLayout {
    private String coreImgUrl;
    private String swatchKey;
    private View frame;
    private ImageView core;
    private PickerClickListener pickerClickListener;
    private boolean isChecked;
    /**
     * The default grey also marks that no colour has been derived yet, and setChecked compares
     * against it.
     */
    private int frameColor = 0xFF888888;
    private final int FRAME_WIDTH = 7;

    public SwatchPicker(Context context) {
        this(context, null);
    }

    public SwatchPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSwatch(String url) {
        coreImgUrl = url;
        initUI();
    }

    public void setSwatchKey(String identifier) {
        this.swatchKey = identifier;
    }

    public String getSwatchKey() {
        return this.swatchKey;
    }

    public void setPickerClickListener(PickerClickListener pickerClickListener) {
        this.pickerClickListener = pickerClickListener;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    private void initUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.color_indicator_layout, this, true);
        core = (ImageView) findViewById(R.id.core);
        Glide.with(getContext()).load(coreImgUrl).into(core);
        frame = findViewById(R.id.frame);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                click();
            }
        });
    }

    public void click() {
        // Toggling before notifying matters because the group listener reads isChecked() to choose
        // between reporting the key or null.
        setChecked(!isChecked);
        pickerClickListener.onClick(this);
    }

    public void setChecked(boolean checked) {
        if (checked) {
            if (0xFF888888 == frameColor) {
                // Frame still has the default color, derive it from the swatch image
                applyDominantColor(core);
            }

            frame.setVisibility(View.VISIBLE);
            isChecked = true;
        } else {
            frame.setVisibility(View.INVISIBLE);
            isChecked = false;
        }
    }

    private void applyDominantColor(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // When core has no drawable yet, for example before Glide finishes loading, the default
        // grey is kept, so the next check tries again.
        if (drawable != null) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
            // scaling down to a single pixel gives the average color
            Bitmap commonColorBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, false);
            frameColor = commonColorBitmap.getPixel(0, 0);
            // Both bitmaps are freed right after the pixel is read, since only frameColor is kept.
            bitmap.recycle();
            commonColorBitmap.recycle();
        } else {
            frameColor = 0xFF888888;
        }

        // The frame drawable is cast to GradientDrawable so its stroke can be set to FRAME_WIDTH
        // pixels in the derived colour.
        GradientDrawable frameDr = (GradientDrawable) getResources().getDrawable(R.drawable.color_indicator_frame);
        frameDr.setStroke(FRAME_WIDTH, frameColor);
        frame.setBackground(frameDr);
    }

    public interface PickerClickListener {
        void onClick(SwatchPicker picker);
    }
}
