package app.animation;

import android.animation.TypeEvaluator;

/**
 * This evaluator can be used to perform type interpolation between integer
 * values that represent ARGB colors.
 */
public class ArgbColorEvaluator implements TypeEvaluator {

    /**
     * Holds no state, so one shared instance serves all callers.
     */
    private static final ArgbColorEvaluator instance = new ArgbColorEvaluator();

    /**
     * Blends RGB in approximate linear light (gamma 2.2) and alpha directly. Halfway between black
     * and white gives channel 186, not 128 as a plain sRGB blend would.
     */
    public Integer evaluateArgb(float fraction, Integer startValue, Integer endValue) {
        int startInt = startValue;
        // Alpha is normalised to 0..1 here; the color channels stay 0..255 until the pow step
        // divides them.
        float startA = ((startInt >> 24) & 0xff) / 255.0f;
        float startR = (startInt >> 16) & 0xff;
        float startG = (startInt >> 8) & 0xff;
        float startB = startInt & 0xff;

        int endInt = endValue;
        float endA = ((endInt >> 24) & 0xff) / 255.0f;
        float endR = (endInt >> 16) & 0xff;
        float endG = (endInt >> 8) & 0xff;
        float endB = endInt & 0xff;

        // convert from sRGB to linear
        startR = (float) Math.pow(startR / 255.0f, 2.2);
        startG = (float) Math.pow(startG / 255.0f, 2.2);
        startB = (float) Math.pow(startB / 255.0f, 2.2);

        endR = (float) Math.pow(endR / 255.0f, 2.2);
        endG = (float) Math.pow(endG / 255.0f, 2.2);
        endB = (float) Math.pow(endB / 255.0f, 2.2);

        // compute the interpolated color in linear space
        float a = startA + fraction * (endA - startA);
        float r = startR + fraction * (endR - startR);
        float g = startG + fraction * (endG - startG);
        float b = startB + fraction * (endB - startB);

        // convert back to sRGB in the [0..255] range
        a = a * 255.0f;
        r = (float) Math.pow(r, 1.0 / 2.2) * 255.0f;
        g = (float) Math.pow(g, 1.0 / 2.2) * 255.0f;
        b = (float) Math.pow(b, 1.0 / 2.2) * 255.0f;

        // Rounded channels are packed back into one int; an alpha of 255 fills the top byte,
        // including the sign bit, as ARGB ints usually do.
        return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }


    public static ArgbColorEvaluator getInstance() {
        return instance;
    }

    /**
     * This function returns the calculated in-between value for an animation as integer.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start value.
     * @param endValue   The end value.
     * @return A linear interpolation between the start and end values, given the
     * fraction parameter.
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be Integer colors, or the cast throws ClassCastException.
        return evaluateArgb(fraction, (Integer) startValue, (Integer) endValue);
    }

}
