// Stand-in for the material-intro library (not served here): a slide with a title, a
// description and an image, shown in a layout of the app that holds the views mi_title,
// mi_description and mi_image.
package com.heinrichreimersoftware.materialintro.slide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.heinrichreimersoftware.materialintro.app.SlideFragment;

/**
 * Shows text and image resources in one of the app's layouts, and its views are looked up by name
 * at runtime. Unlike the library, build() accepts a slide with no background; the library's
 * builder throws instead.
 */
public class SimpleSlide implements Slide {
    private Fragment fragment;
    private final int background;
    private final int backgroundDark;
    private final boolean canGoForward;
    private final int buttonCtaLabel;
    private final View.OnClickListener buttonCtaClickListener;

    SimpleSlide(Builder builder) {
        fragment = SimpleSlideFragment.newInstance(builder.layout, builder.title,
                builder.description, builder.image, builder.scrollable, builder.canGoForward);
        background = builder.background;
        backgroundDark = builder.backgroundDark;
        canGoForward = builder.canGoForward;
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

    @Override
    public boolean canGoForward() {
        return canGoForward;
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
        /**
         * This starts at 0 here, and Android has no layout resource 0, so a slide built without
         * layout(...) fails when it is inflated. The library's builder starts with a layout of its
         * own.
         */
        private int layout;
        private int title;
        private int description;
        private int image;
        private int background;
        private int backgroundDark;
        private boolean scrollable;
        private boolean canGoForward = true;
        private int buttonCtaLabel;
        private View.OnClickListener buttonCtaClickListener;

        public Builder layout(int layout) {
            this.layout = layout;
            return this;
        }

        public Builder title(int title) {
            this.title = title;
            return this;
        }

        public Builder description(int description) {
            this.description = description;
            return this;
        }

        public Builder image(int image) {
            this.image = image;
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

        public Builder scrollable(boolean scrollable) {
            this.scrollable = scrollable;
            return this;
        }

        public Builder canGoForward(boolean canGoForward) {
            this.canGoForward = canGoForward;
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

        public SimpleSlide build() {
            return new SimpleSlide(this);
        }
    }

    /**
     * Inflates the slide's layout and fills the views it finds by name; the arguments keep the
     * slide when the activity is recreated.
     */
    public static class SimpleSlideFragment extends SlideFragment {

        public SimpleSlideFragment() {
        }

        static SimpleSlideFragment newInstance(int layout, int title, int description, int image,
                                               boolean scrollable, boolean canGoForward) {
            Bundle arguments = new Bundle();
            arguments.putInt("layout", layout);
            arguments.putInt("title", title);
            arguments.putInt("description", description);
            arguments.putInt("image", image);
            arguments.putBoolean("scrollable", scrollable);
            arguments.putBoolean("canGoForward", canGoForward);
            SimpleSlideFragment fragment = new SimpleSlideFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public boolean canGoForward() {
            return getArguments().getBoolean("canGoForward", true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle arguments = getArguments();
            ScrollView scrollView = null;
            if (arguments.getBoolean("scrollable")) {
                scrollView = new ScrollView(getContext());
                scrollView.setFillViewport(true);
            }
            View view = inflater.inflate(arguments.getInt("layout"),
                    scrollView != null ? scrollView : container, false);

            // These ids are found through getIdentifier on the app's package, where the library
            // reads its own ids. A layout lacking them yields null views, and the matching setters
            // are then skipped.
            TextView titleView = view.findViewById(idOf("mi_title"));
            TextView descriptionView = view.findViewById(idOf("mi_description"));
            ImageView imageView = view.findViewById(idOf("mi_image"));
            if (titleView != null)
                showText(titleView, arguments.getInt("title"));
            if (descriptionView != null)
                showText(descriptionView, arguments.getInt("description"));
            if (imageView != null) {
                int image = arguments.getInt("image");
                if (image != 0) {
                    imageView.setImageResource(image);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }

            if (scrollView != null) {
                scrollView.addView(view);
                return scrollView;
            }
            return view;
        }

        private int idOf(String name) {
            return getResources().getIdentifier(name, "id", requireContext().getPackageName());
        }

        private static void showText(TextView view, int text) {
            if (text != 0) {
                view.setText(text);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}
