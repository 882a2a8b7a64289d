package com.welsavel.shoecarnival.widgets.viewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the store's page transformers: each page is first put back to its rest state (fully
 * shown, in place), then handed to onTransform with its position (0 the current page, -1 one page
 * to the left, 1 one page to the right).
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View view, float position) {
        // The reset runs first, so a page the subclass no longer changes keeps nothing from an
        // earlier frame.
        onPreTransform(view, position);
        onTransform(view, position);
    }

    /**
     * Resets what a transformer changes, so a page leaving the transformed range is shown plainly.
     */
    protected void onPreTransform(View view, float position) {
        view.setTranslationX(0f);
        view.setAlpha(1f);
    }

    /**
     * Fades a page by its distance from the centre: fully shown at 0, gone at one page or more.
     */
    protected void doFade(View view, float position) {
        float distance = Math.abs(position);
        // At position -0.3 the alpha is 0.7; at 1 or -1 and beyond it is 0.
        view.setAlpha(distance >= 1f ? 0f : 1f - distance);
    }
}
