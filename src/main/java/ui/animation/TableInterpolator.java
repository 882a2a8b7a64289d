/*
 * Maps input to output through a subclass-supplied table. Input at or outside [0, 1] is clamped to
 * 0 or 1. Other input is blended between the two table entries around it.
 */
package ui.animation;

import android.view.animation.Interpolator;

import app.browser.ArgumentChecks;

/** Interpolates linearly between evenly spaced values of a lookup table. */
public abstract class TableInterpolator implements Interpolator {
    public final float[] table;
    public final float step;

    public TableInterpolator(float[] table) {
        this.table = table;
        // Entries are spaced step apart. For example, 5 entries give step = 0.25.
        this.step = 1.0f / (this.table.length - 1);
    }

    @Override // android.view.animation.Interpolator
    public final float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        // The min keeps idx + 1 inside the table. With 5 entries and input 0.6, idx = 2,
        // closestLeft = 0.5, and p = 0.4.
        int idx = Math.min((int) ((this.table.length - 1) * input), this.table.length - 2);
        float closestLeft = idx * this.step;
        float val1 = this.table[idx];
        float val2 = this.table[idx + 1];
        float w = closestLeft;
        float p = (input - w) / this.step;
        return ArgumentChecks.lerp(val2, val1, p, val1);
    }
}
