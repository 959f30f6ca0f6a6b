/*
 * Saves the profile chosen in the spinner as the timer default in shared preferences. It reads and
 * writes the owning TimerFragment's package-private fields.
 */
package timer;

import android.view.View;
import android.widget.AdapterView;

import com.brivilia.solberex.model.Profile;

class DefaultProfileSelectedListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id) {

        // The first callback only sets the flag. This keeps the selection set up in
        // onActivityCreated from being written back as a user choice, and only later selections
        // store a profile id.
        if (fragment.initialSelectionSkipped == false) {
            fragment.initialSelectionSkipped = true;
        } else {
            fragment.selectedProfileIndex = pos;

            fragment.editor = fragment.preferences.edit();
            fragment.editor.putLong("pref_timer_default_profile_id", ((Profile) fragment.profiles.get(pos)).getId());
            fragment.editor.apply();
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {}

    DefaultProfileSelectedListener(TimerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final TimerFragment fragment;
}
