/*
 * Static helpers for dialog theming. They read single theme attributes with fallbacks, derive
 * disabled and hint colors by alpha scaling, map an integer attribute to an Alignment, and show or
 * hide the soft keyboard for a ThemedDialog's input view. Each attribute lookup obtains a
 * one-entry TypedArray and recycles it in finally, so the array is released even when a getter
 * throws. The color helpers build on one another: resolveColor feeds buildTextColorStateList and
 * getDisabledHintColor, and withAlpha supplies their faded variants.
 */
package ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import dialogs.ActivityHolder;
import dialogs.Alignment;
import dialogs.ThemedDialog;

public class ThemeUtils {

    public static int withAlpha(int color, float factor) {
        // Only the alpha channel is scaled, and RGB is kept. For example, 0xFF336699 with factor
        // 0.4 gives alpha round(255 * 0.4) = 102, so the result is 0x66336699.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red   = Color.red(color);
        int green = Color.green(color);
        int blue  = Color.blue(color);

        return Color.argb(alpha, red, green, blue);
    }

    public static ColorStateList buildTextColorStateList(Context context, int textColor) {
        int resolved = resolveColor(context, android.R.attr.textColorPrimary);
        // A textColor of 0 means none was given, and the theme's primary text color is used
        // instead. So fully transparent black can't be requested through this argument.
        int base = textColor != 0 ? textColor : resolved;

        // Order matters: ColorStateList picks the first set that matches. The disabled entry must
        // come before the empty catch-all, or disabled views would get the full color.
        int[][] states = {
                new int[]{-android.R.attr.state_enabled},
                new int[]{}
        };

        // Disabled text gets 40% of the base alpha. For example, an opaque base becomes alpha 102.
        int[] colors = {
                withAlpha(base, 0.4f),
                base
        };

        return new ColorStateList(states, colors);
    }

    public static int getDisabledHintColor(Context context) {
        int primary = resolveColor(context, android.R.attr.textColorPrimary);
        // isLightColor is true when the primary color's luminance is at most 0.5. That case gives
        // black at alpha round(255 * 0.3) = 77; otherwise the result is white at the same alpha.
        boolean light = isLightColor(primary);

        return withAlpha(light ? Color.BLACK : Color.WHITE, 0.3f);
    }

    public static void hideKeyboard(DialogInterface dialogInterface, ActivityHolder activityHolder) {
        ThemedDialog dialog = (ThemedDialog) dialogInterface;

        // Dialogs without an input view have no keyboard to hide.
        if (dialog.getInputView() == null) {
            return;
        }

        Context activity = activityHolder.getActivity();
        Object systemService = activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        InputMethodManager imm = null;
        if (systemService != null) {
            imm = (InputMethodManager) systemService;
        }

        if (imm != null) {
            IBinder windowToken = null;
            // Prefers the token of the focused view and falls back to the anchor view. With
            // neither, no hide request is made.
            View currentFocus = dialog.getCurrentFocus();

            if (currentFocus != null) {
                windowToken = currentFocus.getWindowToken();
            } else if (dialog.getAnchorView() != null) {
                windowToken = dialog.getAnchorView().getWindowToken();
            }

            if (windowToken != null) {
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    public static boolean containsItem(Object target, Object[] array) {
        // Null or empty arrays give false. In a non-empty array, a null element throws a
        // NullPointerException when equals is called on it.
        if (array == null || array.length == 0) {
            return false;
        }

        for (Object element : array) {
            if (element.equals(target)) {
                return true;
            }
        }

        return false;
    }

    public static ColorStateList resolveColorStateList(Context context, int attrResId, ColorStateList default_) {
        int[] attrs = new int[]{attrResId};

        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs);

        try {
            TypedValue typedValue = typedArray.peekValue(0);
            // peekValue returns null when the theme does not define the attribute, and default_ is
            // returned then.
            if (typedValue == null) {
                return default_;
            }

            // Types TYPE_FIRST_COLOR_INT..TYPE_LAST_COLOR_INT are plain color ints
            int typ = typedValue.type;
            if (typ >= TypedValue.TYPE_FIRST_COLOR_INT && typ <= TypedValue.TYPE_LAST_COLOR_INT) {
                // A plain color becomes a two-state list with a faded disabled state, not a
                // single-color list.
                return buildTextColorStateList(context, typedValue.data);
            }

            // Any other value type is loaded as a state list resource. A null result falls back to
            // default_.
            ColorStateList stateList = typedArray.getColorStateList(0);
            if (stateList == null) {
                stateList = default_;
            }

            return stateList;
        } finally {
            typedArray.recycle();
        }
    }

    public static boolean resolveBooleanWithDefault(Context context, int attrId, boolean defaultValue) {
        int[] attrs = new int[]{attrId};

        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs);

        try {
            // getBoolean returns defaultValue itself when the attribute is absent or not a
            // boolean.
            return typedArray.getBoolean(0, defaultValue);
        } finally {
            typedArray.recycle();
        }
    }

    public static int resolveColorWithDefault(Context context, int attrId, int defaultColor) {
        int[] attrs = new int[]{attrId};

        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs);

        try {
            return typedArray.getColor(0, defaultColor);
        } finally {
            typedArray.recycle();
        }
    }

    private static int resolveDimensionPixelSizeWithDefault(Context context, int attrId, int defaultSize) {
        int[] attrs = new int[]{attrId};

        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs);

        try {
            // The dimension is converted to whole pixels for the current display metrics.
            // resolveDimensionPixelSize passes -1 to signal no value.
            return typedArray.getDimensionPixelSize(0, defaultSize);
        } finally {
            typedArray.recycle();
        }
    }

    private static Drawable resolveDrawableWithDefault(Context context, int attrId, Drawable defaultDrawable) {
        int[] attrs = new int[]{attrId};

        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs);

        try {
            Drawable drawable = typedArray.getDrawable(0);

            // If both the attribute and the default are missing, null is returned.
            if (drawable == null && defaultDrawable != null) {
                drawable = defaultDrawable;
            }

            return drawable;
        } finally {
            typedArray.recycle();
        }
    }

    public static Alignment resolveAlignment(Context context, int attrId, Alignment default_) {
        int[] attrs = new int[]{attrId};

        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs);

        try {
            // The default enum is turned into the same code the switch reads, so an absent
            // attribute maps back to default_.
            int defaultValue = alignmentCode(default_);
            int value = typedArray.getInt(0, defaultValue);

            Alignment alignment = null;
            switch (value) {
                case 0:
                    alignment = Alignment.START;
                    break;
                case 1:
                    alignment = Alignment.CENTER;
                    break;
                case 2:
                    alignment = Alignment.END;
                    break;
                // Any code other than 0 to 2 becomes START, not default_.
                default:
                    alignment = Alignment.START;
                    break;
            }

            return alignment;
        } finally {
            typedArray.recycle();
        }
    }

    public static String resolveString(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();

        Resources.Theme theme = context.getTheme();
        // resolveRefs true follows references to the final value. The string field is null when
        // the attribute holds no string, and that null is returned.
        theme.resolveAttribute(attrId, typedValue, true);

        return (String) typedValue.string;
    }

    private static int alignmentCode(Alignment alignment) {
        // Mirrors the switch in resolveAlignment: START is 0, CENTER is 1 and END is 2.
        int code = 0;
        switch (alignment) {
            case START:
                code = 0;
                break;
            case CENTER:
                code = 1;
                break;
            case END:
                code = 2;
                break;
        }

        return code;
    }

    public static boolean isLightColor(int color) {
        double red   = Color.red(color);
        double green = Color.green(color);
        double blue  = Color.blue(color);

        // Weights red, green and blue by 0.299, 0.587 and 0.114, then scales to 0..1. For example,
        // white gives 1.0 and pure red gives 0.299.
        double luminance =
                (0.299 * red +
                 0.587 * green +
                 0.114 * blue) / 255.0;

        // True when luminance is at most 0.5. So black (0.0) returns true, and white (1.0) returns
        // false.
        return (1.0 - luminance) >= 0.5;
    }

    public static void showKeyboard(DialogInterface dialogInterface, ActivityHolder activityHolder) {
        ThemedDialog dialog = (ThemedDialog) dialogInterface;

        if (dialog.getInputView() == null) {
            return;
        }

        // Posting defers the focus and keyboard request to the view's message queue, instead of
        // running it during this call.
        dialog.getInputView().post(new ShowKeyboardRunnable(dialog, activityHolder));
    }

    public static int getCompatColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static boolean resolveBoolean(Context context, int attrId) {
        return resolveBooleanWithDefault(context, attrId, false);
    }

    public static int resolveColor(Context context, int attrId) {
        // An absent attribute resolves to 0, which is transparent black.
        return resolveColorWithDefault(context, attrId, 0);
    }

    public static int resolveDimensionPixelSize(Context context, int attrId) {
        // -1 marks an unset dimension, since real pixel sizes are not negative.
        return resolveDimensionPixelSizeWithDefault(context, attrId, -1);
    }

    public static Drawable resolveDrawable(Context context, int attrid) {
        return resolveDrawableWithDefault(context, attrid, null);
    }

    public static void setBackground(View v, Drawable background) {
        v.setBackground(background);
    }

}
