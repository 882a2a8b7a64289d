/*
 * Computes, once at class load, the fixed viewing-condition parameters of a CIECAM02/CAM16-style
 * color appearance model and exposes them as DEFAULT. The static block reads the white point,
 * luminance and XYZ-to-RGB matrix from SimulatorCheck, so that class must be usable when this one
 * initializes. It moves the white point into the matrix's RGB space and derives adaptation,
 * luminance-level and background factors from the luminance. It then folds these into the white's
 * achromatic response. Every field is public and final, and an instance has no behavior of its
 * own.
 */
package app.color;

import device.SimulatorCheck;

public final class ViewingConditions {
    public static final ViewingConditions DEFAULT;
    public final float n;
    public final float achromaticResponse;
    public final float nbb;
    public final float ncb;
    public final float surroundC;
    public final float lightingFactor;
    /**
     * Per-channel gains that adapt a color toward the white point; the constructor stores the
     * array as given rather than copying it.
     */
    public final float[] rgbFactors;
    public final float fl;
    /**
     * Holds fl raised to the power 0.25, computed once in the static block.
     */
    public final float fourthRootFl;
    public final float z;

    public ViewingConditions(
            float n,
            float achromaticResponse,
            float nbb,
            float ncb,
            float surroundC,
            float lightingFactor,
            float[] rgbFactors,
            float fl,
            float fourthRootFl,
            float z
    ) {
        this.n = n;
        this.achromaticResponse = achromaticResponse;
        this.nbb = nbb;
        this.ncb = ncb;
        this.surroundC = surroundC;
        this.lightingFactor = lightingFactor;
        this.rgbFactors = rgbFactors;
        this.fl = fl;
        this.fourthRootFl = fourthRootFl;
        this.z = z;
    }

    static {
        float[] WHITE_POINT_D65 = SimulatorCheck.whitePoint;
        // Example: a luminance of 50 gives 200/π × 50 / 100 ≈ 31.8.
        float adaptingLuminance = (float) ((200.0 / Math.PI * SimulatorCheck.luminance() / 100.0));
        float[][] xyzToRgbMatrix = SimulatorCheck.matrix;
        // rw, gw and bw are the matrix rows dotted with the white point; each must be nonzero,
        // because rgbFactors divides 100 by them.
        float rw = WHITE_POINT_D65[0] * xyzToRgbMatrix[0][0]
                + WHITE_POINT_D65[1] * xyzToRgbMatrix[0][1]
                + WHITE_POINT_D65[2] * xyzToRgbMatrix[0][2];
        float gw = WHITE_POINT_D65[0] * xyzToRgbMatrix[1][0]
                + WHITE_POINT_D65[1] * xyzToRgbMatrix[1][1]
                + WHITE_POINT_D65[2] * xyzToRgbMatrix[1][2];
        float bw = WHITE_POINT_D65[0] * xyzToRgbMatrix[2][0]
                + WHITE_POINT_D65[1] * xyzToRgbMatrix[2][1]
                + WHITE_POINT_D65[2] * xyzToRgbMatrix[2][2];

        // The surround factor is fixed at 1.0, so the first branch is always taken.
        float surroundDelta;
        float surroundBase;
        if (1.0F >= 0.9) {
            surroundDelta = 0.100000046F;
            surroundBase = 0.59F;
        } else {
            surroundDelta = 0.12999998F;
            surroundBase = 0.525F;
        }
        // With the first branch taken, surroundC is about 0.1 + 0.59 = 0.69.
        float surroundC = surroundDelta + surroundBase;
        float d = 1;
        // Degree of adaptation, 1 − exp((−La − 42)/92)/3.6, clamped to [0, 1] below; for La ≈ 31.8
        // it is about 0.88.
        float calculatedF = (1.0F - (float) Math.exp((-adaptingLuminance - 42.0F) / 92.0F) * 0.2777778F) * 1.0F;

        if (calculatedF > 1) {
            calculatedF = 1;
        } else if (calculatedF < 0) {
            calculatedF = 0;
        }

        // At full adaptation each gain is 100 divided by the white's channel; at zero adaptation
        // it is 1, leaving the channel unscaled.
        float[] rgbFactors = {
                calculatedF * (100 / rw) + 1 - calculatedF,
                calculatedF * (100 / gw) + 1 - calculatedF,
                calculatedF * (100 / bw) + 1 - calculatedF
        };

        float k = 1 / (5 * adaptingLuminance + 1);
        float k4 = k * k * k * k;
        float k4Complement = 1 - k4;
        // Luminance-level factor: for La ≈ 31.8, k ≈ 0.0062 and k⁴ is negligible, so fl ≈ 0.1 ×
        // cbrt(159) ≈ 0.54.
        float fl = 0.1f * k4Complement * k4Complement * (float) Math.cbrt(adaptingLuminance * 5.0)
                + k4 * adaptingLuminance;

        // n must be positive: at zero, pow(n, 0.2) is 0 and nbb below becomes infinite.
        float n = (float) (SimulatorCheck.luminance() / WHITE_POINT_D65[1]);
        float z = (float) Math.sqrt(n) + 1.48F;

        // nbb = 0.725 · n^−0.2, and ncb takes the same value.
        float nbb = 0.725F / (float) Math.pow(n, 0.2);
        float ncb = nbb;

        // Applies the standard nonlinear response compression.
        float[] rgbPrime = new float[3];
        // Each adapted white channel is scaled by fl and raised to 0.42 before the hyperbolic
        // response below.
        rgbPrime[0] = (float) Math.pow(rgbFactors[0] * fl * rw / 100.0, 0.42);
        rgbPrime[1] = (float) Math.pow(rgbFactors[1] * fl * gw / 100.0, 0.42);
        rgbPrime[2] = (float) Math.pow(rgbFactors[2] * fl * bw / 100.0, 0.42);

        // Each channel passes through 400·x/(x + 27.13), then red, green and blue are weighted 2,
        // 1 and 0.05, summed, and scaled by nbb.
        float achromaticResponse = (
                400.0F * rgbPrime[2] / (rgbPrime[2] + 27.13f) * 0.05f
                        + (rgbPrime[0] * 400.0F / (rgbPrime[0] + 27.13f) * 2.0F
                        + rgbPrime[1] * 400.0F / (rgbPrime[1] + 27.13f))
        ) * nbb;

        // lightingFactor receives the fixed d of 1, not the clamped adaptation value used for
        // rgbFactors.
        DEFAULT = new ViewingConditions(
                n,
                achromaticResponse,
                nbb,
                ncb,
                surroundC,
                d,
                rgbFactors,
                fl,
                (float) Math.pow(fl, 0.25),
                z
        );
    }
}
