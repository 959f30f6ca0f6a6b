/*
 * Holds a tag string fixed at construction for subclasses to read. The no-argument constructor
 * leaves it null.
 */
package fragments;

import androidx.fragment.app.Fragment;

/**
 * Base of the screens shown in the main activity's container. The tag names the screen; the
 * no-argument constructor stays public because the drawer creates screens with newInstance.
 */
public class BaseFragment extends Fragment {

    protected final String fragmentTag;

    public BaseFragment() {
        this(null);
    }

    public BaseFragment(String tag) {
        fragmentTag = tag;
    }
}
