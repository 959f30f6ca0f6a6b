/*
 * Shared timing interpolators and float/int interpolation helpers for animations. The
 * interpolators are static singletons, so callers reuse them rather than allocating one per
 * animation.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class Animations {


    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    public static final TimeInterpolator fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
    public static final TimeInterpolator fastOutLinearInInterpolator = new FastOutLinearInInterpolator();
    public static final TimeInterpolator linearOutSlowInInterpolator = new LinearOutSlowInInterpolator();
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Returns startValue at fraction 0 and endValue at 1, and extrapolates outside that range; for
     * example lerp(10, 20, 0.25) gives 12.5.
     */
    public static float lerp(float startValue, float endValue, float fraction) {
        return startValue + fraction * (endValue - startValue);
    }

    /**
     * The target range comes before the source range, and values outside the source range clamp to
     * toMin or toMax; for example (0, 100, 0.5, 1, 0.75) gives frac 0.5 and returns 50.
     */
    public static float mapRangeClamped(
            float toMin, float toMax,
            float fromMin, float fromMax,
            float value) {
        if (value < fromMin) return toMin;
        if (value > fromMax) return toMax;
        float frac = (value - fromMin) / (fromMax - fromMin);
        return lerp(toMin, toMax, frac);
    }

    /**
     * Only the offset is rounded; for example lerpInt(0, 10, 0.26) adds round(2.6) = 3.
     */
    public static int lerpInt(int startValue, int endValue, float fraction) {
        return startValue + Math.round(fraction * (endValue - startValue));
    }
}
