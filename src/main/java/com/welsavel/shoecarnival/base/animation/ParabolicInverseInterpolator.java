/*
 * Returns |t² − 1|, falling from 1 to 0; t = 0.5 gives 0.75.
 */
package com.welsavel.shoecarnival.base.animation;

import android.view.animation.Interpolator;

public class ParabolicInverseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return Math.abs(input * input - 1);
    }
}
