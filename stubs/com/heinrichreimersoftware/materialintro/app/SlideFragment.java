// Stand-in for the material-intro library (not served here): base of the fragments shown as
// slides; a subclass returns false from canGoForward to hold the intro on its slide.
package com.heinrichreimersoftware.materialintro.app;

import androidx.fragment.app.Fragment;

public class SlideFragment extends Fragment {

    public boolean canGoForward() {
        return true;
    }
}
