/*
 * Checkbox that can tint its box from the Material theme and centers the box horizontally when it
 * has no text. The constructor wraps the context in a themed one and reads the tint, theme-color
 * and centering attributes. onAttachedToWindow applies theme colors unless an explicit tint
 * exists, and onDraw shifts the drawing when the text is empty. The theme tint list is built on
 * first use and cached.
 */
package ui.material.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.internal.ViewUtils;

import resources.ColorResources;

import res.AttrIds;
import res.StyleIds;
import res.StyleableIds;

import theme.MaterialThemeHelper;
import theme.colors.ThemeColors;

public class MaterialCheckBox extends AppCompatCheckBox {

    // region Fields

    private static final int defaultStyleRes = StyleIds.Widget_MaterialComponents_CompoundButton_CheckBox;

    /**
     * Covers all four enabled and checked combinations; a negative id means the state is absent,
     * and each row's index must match the colors array built below.
     */
    private static final int[][] stateSpecs = new int[][]{new int[]{android.R.attr.state_enabled,
            android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};

    private ColorStateList themeTintList;
    private boolean useThemeColors;
    private boolean centerIfNoText;

    // endregion

    // region Constructor

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.checkboxStyle);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(MaterialThemeHelper.createThemedContext(context, attrs, defStyleAttr, defaultStyleRes), attrs, defStyleAttr);
        // Attributes are read from getContext, the themed wrapper, not from the caller's context.
        context = getContext();

        TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, attrs, StyleableIds.MaterialCheckBox, defStyleAttr, defaultStyleRes);
        // An explicit buttonTint is applied at once and later keeps onAttachedToWindow from
        // replacing it.
        if (a.hasValue(StyleableIds.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, ColorResources.getColorStateList(context, a, StyleableIds.MaterialCheckBox_buttonTint));
        }
        // Theme colors default to off and centering to on.
        useThemeColors = a.getBoolean(StyleableIds.MaterialCheckBox_useMaterialThemeColors, false);
        centerIfNoText = a.getBoolean(StyleableIds.MaterialCheckBox_centerIfNoTextEnabled, true);
        a.recycle();
    }

    // endregion

    // region Override

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Running at attach means a tint set from XML or code before attaching wins over the theme
        // colors.
        if (useThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without text, draw the button centered horizontally
        if (centerIfNoText && TextUtils.isEmpty(getText())) {
            Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(this);
            if (buttonDrawable != null) {
                int direction = ViewUtils.isLayoutRtl(this) ? -1 : 1;
                // Example: width 100 and a 32-wide drawable give 34 to the right; in RTL, -1 * 68
                // / 2 gives -34.
                int offset = direction * (getWidth() - buttonDrawable.getIntrinsicWidth()) / 2;
                // Save and restore confine the translation to the superclass drawing.
                int saveCount = canvas.save();
                canvas.translate(offset, 0);
                super.onDraw(canvas);
                canvas.restoreToCount(saveCount);
                if (getBackground() != null) {
                    Rect bounds = buttonDrawable.getBounds();
                    // Moves the background hotspot by the same offset so touch feedback follows
                    // the shifted button.
                    DrawableCompat.setHotspotBounds(getBackground(), bounds.left + offset, bounds.top, bounds.right + offset, bounds.bottom);
                }
            } else {
                super.onDraw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    // endregion

    // region Setters

    public void setCenterIfNoTextEnabled(boolean value) {
        centerIfNoText = value;
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        useThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Turning theme colors off clears any tint, including one set from attributes.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }

    // endregion

    // region Others

    private ColorStateList getMaterialThemeColorsTintList() {
        // Colors are resolved once from the view's theme and reused by later calls.
        if (themeTintList == null) {
            int[][] states = stateSpecs;
            int[] colors = new int[states.length];

            int colorControlActivated = ThemeColors.getViewColor(this, AttrIds.colorControlActivated);
            int colorSurface = ThemeColors.getViewColor(this, AttrIds.colorSurface);
            int colorOnSurface = ThemeColors.getViewColor(this, AttrIds.colorOnSurface);

            // Enabled, checked
            colors[0] = ThemeColors.blendColors(colorSurface, colorControlActivated, 1f);

            // Enabled, unchecked
            colors[1] = ThemeColors.blendColors(colorSurface, colorOnSurface, 0.54f);

            // Disabled, checked
            colors[2] = ThemeColors.blendColors(colorSurface, colorOnSurface, 0.38f);

            // Disabled, unchecked
            colors[3] = ThemeColors.blendColors(colorSurface, colorOnSurface, 0.38f);

            // Both disabled states use the same blend, so a disabled box gets the same tint
            // whether checked or not.
            themeTintList = new ColorStateList(states, colors);
        }
        return themeTintList;
    }

    // endregion
}
