/*
 * Static help screen for the plug-in that only inflates its layout, with no state or listeners of
 * its own.
 */
package tasker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivilia.solberex.R;

import fragments.BaseFragment;

/**
 * Drawer screen that tells how to use the app from Tasker: the profile change is added there as a
 * plug-in action, which opens TaskerEditActivity.
 */
public class TaskerFragment extends BaseFragment {

    public TaskerFragment() {
        super("TaskerFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.tasker_fragment, container, false);
    }
}
