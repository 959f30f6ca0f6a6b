// Stand-in for the material-intro library (not served here): one page of an IntroActivity.
package com.heinrichreimersoftware.materialintro.slide;

import android.view.View;

import androidx.fragment.app.Fragment;

public interface Slide {
    Fragment getFragment();

    /**
     * After a restart the pager hands back the fragment it restored, which replaces the one built.
     */
    void setFragment(Fragment fragment);

    /** Colour resource of the page, 0 for none. */
    int getBackground();

    /** Colour resource of the status bar while the page shows, 0 for none. */
    int getBackgroundDark();

    boolean canGoForward();

    /** String resource of the call-to-action button, 0 for no button. */
    int getButtonCtaLabel();

    View.OnClickListener getButtonCtaClickListener();
}
