/*
 * Holds three index constants per group and one three-entry int array per group; each index from 0
 * to 2 selects an entry of the array whose name matches its prefix.
 */
package app.resids;

public final class StyleableIds {
    public static final int LoadingImageView_circleCrop = 0x0;
    public static final int LoadingImageView_imageAspectRatio = 0x1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0x2;
    public static final int SignInButton_buttonSize = 0x0;
    public static final int SignInButton_colorScheme = 0x1;
    public static final int SignInButton_scopeUris = 0x2;
    public static final int[] LoadingImageView = {0x7f0400b2, 0x7f0401eb, 0x7f0401ec};
    public static final int[] SignInButton = {0x7f04007a, 0x7f0400ee, 0x7f04035a};
}
