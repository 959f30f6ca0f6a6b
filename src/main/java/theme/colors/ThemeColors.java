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
     * The new alpha is alpha(color) * alpha / 255 with integer division; for example, alpha 200 and
     * alpha 128 give 100.
     */
    public static int multiplyAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, ((Color.alpha(color) * alpha) / 255));
    }

    /**
     * If the attribute does not resolve, defaultColor is returned instead.
     */
    public static int getThemeColor(Context context, int attrId, int defaultColor) {
        TypedValue typedValue = ThemeAttributes.resolve(context, attrId);
        return typedValue != null ? typedValue.data : defaultColor;
    }

    /**
     * The alpha of overlayColor is scaled by overlayAlpha and rounded before compositing;
     * overlayAlpha 0.5 on alpha 255 gives 128.
     */
    public static int blendColors(int backgroundColor, int overlayColor, float overlayAlpha) {
        return compositeColors(backgroundColor, ColorUtils.setAlphaComponent(overlayColor, Math.round(((float) Color.alpha(overlayColor)) * overlayAlpha)));
    }

    public static int blendViewColors(View view, int backgroundAttrId, int overlayAttrId, float overlayAlpha) {
        return blendColors(getViewColor(view, backgroundAttrId), getViewColor(view, overlayAttrId), overlayAlpha);
    }

    public static int getColorByName(Context context, int attrId, String str) {
        return ThemeAttributes.getColorByName(context, attrId, str);
    }

    public static int getViewColor(View view, int attrId) {
        return ThemeAttributes.getViewColor(view, attrId);
    }

    public static int getViewThemeColor(View view, int attrId, int defaultColor) {
        return getThemeColor(view.getContext(), attrId, defaultColor);
    }

    /**
     * Returns false for 0 without computing luminance; any other colour needs a luminance above
     * 0.5.
     */
    public static boolean isVisibleColor(int color) {
        return color != 0 && ColorUtils.calculateLuminance(color) > 0.5d;
    }

    public static int compositeColors(int backgroundColor, int overlayColor) {
        return ColorUtils.compositeColors(overlayColor, backgroundColor);
    }
}
