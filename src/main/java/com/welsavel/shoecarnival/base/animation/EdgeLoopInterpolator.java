package com.welsavel.shoecarnival.base.animation;

import android.view.animation.Interpolator;

public class EdgeLoopInterpolator implements Interpolator {

    Runnable midpointEvent;
    boolean hasMidPointEventRan = false;

    /**
     * input 0.5 maps to 0.5, input 0.8 maps to 1.28-2 = -0.72, and input 1 maps to 0. The view
     * leaves one edge and comes back from the other.
     */
    @Override
    public float getInterpolation(float input) {
        input = (input * (2 * input));

        if (input >= 1) {
            input -= 2;
        }

        // Runs at most once for each interpolator instance.
        if (input > 0.5 && !hasMidPointEventRan) {
            if (midpointEvent != null) {
                midpointEvent.run();
            }
            hasMidPointEventRan = true;
        }
        return input;
    }

    /**
     * Set a runnable to be run at the halfway point of the animation
     * @param r the runnable to run
     */
    public void setMidpointEvent(Runnable r) {
        this.midpointEvent = r;
    }
}
