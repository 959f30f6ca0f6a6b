/*
 * Backs the plug-in editor's profile list and turns each tap into the editor's activity result.
 * getView binds a click listener to each row. pickProfile then records the checked position and
 * builds a result intent carrying a bundle with the profile id and a blurb with the name. It also
 * stores the id on the activity and redraws the rows. selectProfile repeats a pick from a stored
 * id, so an existing action reopens with its profile checked.
 */
package tasker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.tasker_plugin.TaskerEditActivity;

import java.util.List;

/**
 * Lists the profiles in the plug-in editor. Each row shows the profile name (Profile.toString)
 * and is checked when picked; a pick becomes the editor's result for the host.
 */
public class TaskerProfileAdapter extends ArrayAdapter<Profile> {

    /**
     * Receives setResult and the picked id, and is also the Context passed to ArrayAdapter.
     */
    private final TaskerEditActivity activity;

    /** Position of the checked row, -1 when none is checked */
    private int checkedPosition = -1;

    public TaskerProfileAdapter(TaskerEditActivity activity, int resource, List<Profile> profiles) {
        super(activity, resource, profiles);
        this.activity = activity;
    }

    /**
     * Checks the row of the profile with this id and makes it the result, so a recreated editor
     * still returns it. Nothing is checked when no profile has the id.
     */
    public void selectProfile(long id) {
        // Linear scan in which the first row with a matching id wins.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getId() == id) {
                pickProfile(i);
                return;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Given only a resource id, ArrayAdapter needs the layout root to be a TextView, and this
        // cast further needs a CheckedTextView.
        CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
        row.setChecked(position == checkedPosition);
        // Bound here with the adapter position: the list's header shifts the positions an
        // OnItemClickListener would get by one.
        row.setOnClickListener(view -> pickProfile(position));
        return row;
    }

    private void pickProfile(int position) {
        Profile profile = getItem(position);
        // Set before notifyDataSetChanged so the redraw moves the check mark to this row and
        // clears the previous one.
        checkedPosition = position;

        Bundle bundle = new Bundle();
        // Stored with putLong so it passes the instanceof Long test in isBundleValid.
        bundle.putLong(TaskerBundleChecker.EXTRA_PROFILE_ID, profile.getId());
        Intent result = new Intent();
        result.putExtra(TaskerBundleChecker.EXTRA_BUNDLE, bundle);
        result.putExtra(TaskerBundleChecker.EXTRA_BLURB, profile.getName());
        // Home and Back finish the editor, and the host then reads this result.
        activity.setResult(Activity.RESULT_OK, result);
        activity.setSelectedProfileId(profile.getId());

        notifyDataSetChanged();
    }
}
