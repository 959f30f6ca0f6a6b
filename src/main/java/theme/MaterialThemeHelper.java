/*
 * Builds a context for a view that carries its material theme overlay. The overlay attribute is
 * resolved from the view's attributes and default style and wrapped around the incoming context,
 * and the view's own theme is layered on top. When no overlay is set, or the context already uses
 * that theme, the original context is returned.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.res.ThemeAttrs;

public class MaterialThemeHelper {

    private static final int[] themeAttrs = new int[] {
            android.R.attr.theme, ThemeAttrs.theme};

    private static final int[] overlayAttrs = new int[]{ThemeAttrs.materialThemeOverlay};

    private static int resolveThemeAttr(Context context, AttributeSet attributeSet) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, themeAttrs);
        int theme = a.getResourceId(0, 0);
        int appTheme = a.getResourceId(1, 0);
        a.recycle();
        // android:theme wins, and the app-level theme attribute is used only when it is absent; 0
        // means neither was set.
        return theme == 0 ? appTheme : theme;
    }

    private static int resolveOverlayAttr(Context context, AttributeSet attributeSet,
                                          int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, overlayAttrs, defStyleAttr, defStyleRes);
        int overlayId = a.getResourceId(0, 0);
        a.recycle();
        return overlayId;
    }


    public static Context createThemedContext(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        int themeId = resolveOverlayAttr(context, attrs, defStyleAttr, defStyleRes);
        boolean useOverlay =
                !(context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == themeId);
        if (themeId != 0 && useOverlay) {
            Context themedContext = new ContextThemeWrapper(context, themeId);

            // re-apply the theme set on the view itself on top of the overlay
            int baseTheme = resolveThemeAttr(context, attrs);
            if (baseTheme != 0) {
                themedContext.getTheme().applyStyle(baseTheme, true);
            }
            return themedContext;
        }
        return context;
    }
}
