// Stand-in for the material-intro library (not served here): a slide that shows a fragment of
// the app.
package com.heinrichreimersoftware.materialintro.slide;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.heinrichreimersoftware.materialintro.app.SlideFragment;

public class FragmentSlide implements Slide {
    private Fragment fragment;
    private final int background;
    private final int backgroundDark;
    private final int buttonCtaLabel;
    private final View.OnClickListener buttonCtaClickListener;

    FragmentSlide(Builder builder) {
        fragment = builder.fragment;
        background = builder.background;
        backgroundDark = builder.backgroundDark;
        buttonCtaLabel = builder.buttonCtaLabel;
        buttonCtaClickListener = builder.buttonCtaClickListener;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getBackground() {
        return background;
    }

    @Override
    public int getBackgroundDark() {
        return backgroundDark;
    }

    /** The fragment decides when it is a SlideFragment; any other fragment lets the user on. */
    @Override
    public boolean canGoForward() {
        return !(fragment instanceof SlideFragment) || ((SlideFragment) fragment).canGoForward();
    }

    @Override
    public int getButtonCtaLabel() {
        return buttonCtaLabel;
    }

    @Override
    public View.OnClickListener getButtonCtaClickListener() {
        return buttonCtaClickListener;
    }

    public static class Builder {
        private Fragment fragment;
        private int background;
        private int backgroundDark;
        private int buttonCtaLabel;
        private View.OnClickListener buttonCtaClickListener;

        public Builder fragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public Builder background(int background) {
            this.background = background;
            return this;
        }

        public Builder backgroundDark(int backgroundDark) {
            this.backgroundDark = backgroundDark;
            return this;
        }

        public Builder buttonCtaLabel(int buttonCtaLabel) {
            this.buttonCtaLabel = buttonCtaLabel;
            return this;
        }

        public Builder buttonCtaClickListener(View.OnClickListener buttonCtaClickListener) {
            this.buttonCtaClickListener = buttonCtaClickListener;
            return this;
        }

        public FragmentSlide build() {
            return new FragmentSlide(this);
        }
    }
}
