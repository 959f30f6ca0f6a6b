package theme.colors;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import theme.ThemeAttributes;

/**
 * Colour helpers that work on packed ARGB ints and resolve theme attributes, with fallbacks.
 */
public class ThemeColors {
    /**
     * The new alpha is alpha(i) * i2 / 255 with integer division; for example, alpha 200 and i2
     * 128 give 100.
     */
    public static int multiplyAlpha(int i, int i2) {
        return ColorUtils.j(i, ((Color.alpha(i) * i2) / 255));
    }

    /**
     * If the attribute does not resolve, i2 is returned instead.
     */
    public static int getThemeColor(Context context, int i, int i2) {
        TypedValue typedValue = ThemeAttributes.resolve(context, i);
        return typedValue != null ? typedValue.data : i2;
    }

    /**
     * The alpha of i2 is scaled by f and rounded before compositing; f 0.5 on alpha 255 gives 128.
     */
    public static int blendColors(int i, int i2, float f) {
        return compositeColors(i, ColorUtils.j(i2, Math.round(((float) Color.alpha(i2)) * f)));
    }

    public static int blendViewColors(View view, int i, int i2, float f) {
        return blendColors(getViewColor(view, i), getViewColor(view, i2), f);
    }

    public static int getColorByName(Context context, int i, String str) {
        return ThemeAttributes.getColorByName(context, i, str);
    }

    public static int getViewColor(View view, int i) {
        return ThemeAttributes.getViewColor(view, i);
    }

    public static int getViewThemeColor(View view, int i, int i2) {
        return getThemeColor(view.getContext(), i, i2);
    }

    /**
     * Returns false for 0 without computing luminance; any other colour needs a luminance above
     * 0.5.
     */
    public static boolean isVisibleColor(int i) {
        return i != 0 && ColorUtils.calculateLuminance(i) > 0.5d;
    }

    public static int compositeColors(int i, int i2) {
        return ColorUtils.f(i2, i);
    }
}
