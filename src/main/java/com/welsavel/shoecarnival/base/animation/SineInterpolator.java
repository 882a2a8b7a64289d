/*
 * Returns sin(πt), rising from 0 to 1 at t = 0.5 and back to 0.
 */
package com.welsavel.shoecarnival.base.animation;

import android.view.animation.Interpolator;

public class SineInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) Math.sin(Math.PI * input);
    }
}
