package material.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import attributes.ThemeAttributes;
import theme.colors.ThemeColors;
import res.AttrIds;

/**
 * Provides elevation overlays for surface colors in a given context.
 */
public class ElevationOverlayProvider {
  /**
   * Math.round gives 5, so the accent tint goes on at alpha 5 of 255 and stays faint.
   */
  private static final int overlayAlpha = (int) Math.round(5.1000000000000005);

  private final boolean enabled;
  private final int overlayColor;
  private final int accentColor;
  private final int surfaceColor;
  private final float density;

  /** Creates a new overlay provider with values from the context. */
  public ElevationOverlayProvider(Context context) {
    // The fallbacks are false and 0, so a theme without these attributes has the overlay turned
    // off.
    this(
        ThemeAttributes.resolveBoolean(context, AttrIds.elevationOverlayEnabled, false),
        ThemeColors.getThemeColor(context, AttrIds.elevationOverlayColor, 0),
        ThemeColors.getThemeColor(context, AttrIds.elevationOverlayAccentColor, 0),
        ThemeColors.getThemeColor(context, AttrIds.colorSurface, 0),
        context.getResources().getDisplayMetrics().density);
  }

  public ElevationOverlayProvider(
      boolean enabled,
      int overlayColor,
      int accentColor,
      int surfaceColor,
      float density) {
    this.enabled = enabled;
    this.overlayColor = overlayColor;
    this.accentColor = accentColor;
    this.surfaceColor = surfaceColor;
    this.density = density;
  }

  /**
   * Compute the translucency/alpha used to blend the overlay color onto the surface color.
   *
   * <p>As the elevation increases, the more visible the overlay will be.
   *
   * @param elevation The elevation value in pixels.
   * @return A number between 0 and 1 (inclusive) that represents the opacity of the overlay
   *     `overlayColor` when blending on top of the surface color `surfaceColor`.
   */
  public float calculateOverlayAlpha(float elevation) {
    // A density or elevation of zero or less gives no overlay, and the accent step below is
    // skipped too.
    if (density <= 0 || elevation <= 0) {
      return 0;
    }

    // Convert the elevation from pixels to dp.
    float dp = elevation / density;

    // Example: 8px at density 2 is 4dp; log1p(4)*4.5+2 is about 9.24, so alpha is about 0.092. The
    // cap of 1 is reached only at a very large dp.
    return Math.min((((float) Math.log1p(dp) * 4.5f) + 2) / 100f, 1f);
  }

  /**
   * Composite the overlay on top of `backgroundColor` with a translucency based on `elevation`.
   *
   * @param backgroundColor The initial color that will be composited with the overlay color.
   * @param elevation The elevation value in pixels.
   * @return The composited color.
   */
  public int compositeOverlayColor(int backgroundColor, float elevation) {
    float alpha = calculateOverlayAlpha(elevation);
    // Blend on an opaque copy of the background; its own alpha is put back at the end.
    int alphaSurface = ColorUtils.setAlphaComponent(backgroundColor, 255);

    // Composite the overlay color onto the background color.
    int composited = ThemeColors.blendColors(alphaSurface, overlayColor, alpha);

    // Composite the accent color onto the overlay.
    if (alpha > 0 && accentColor != Color.TRANSPARENT) {
      composited =
          ThemeColors.compositeColors(
              composited, ColorUtils.setAlphaComponent(accentColor, overlayAlpha));
    }

    // Restore the original alpha of the background color.
    return ColorUtils.setAlphaComponent(composited, Color.alpha(backgroundColor));
  }

  /**
   * If the background is the surface color, composite the overlay on top of it.
   *
   * @param backgroundColor The initial color that will be composited if {@code surfaceColor} is
   *     requested.
   * @param elevation The value in pixels that affects the opacity of the overlay.
   * @return The color that has been modified with the overlay.
   */
  public int compositeOverlayIfNeeded(int backgroundColor, float elevation) {
    if (isThemeEnabled() && isSurfaceColor(backgroundColor)) {
      return compositeOverlayColor(backgroundColor, elevation);
    }

    return backgroundColor;
  }

  private boolean isSurfaceColor(int color) {
    // Alpha is ignored on the input only, so a surfaceColor that is not fully opaque never
    // matches.
    return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
  }

  public boolean isThemeEnabled() {
    return enabled;
  }
}
