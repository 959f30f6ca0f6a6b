/*
 * Turns the default timer profile on or off. When the switch is checked, it saves the id of the
 * profile at the fragment's current spinner index and enables the spinner. When unchecked, it
 * saves -1 and disables the spinner.
 */
package timer;

import android.view.View;
import android.widget.ArrayAdapter;

import com.brivilia.solberex.model.Profile;

class DefaultProfileSwitchListener implements View.OnClickListener {

   public void onClick(View v) {

       fragment.editor = fragment.preferences.edit();

       if (fragment.profileSwitch.isChecked() == true) {
           fragment.editor.putLong("pref_timer_default_profile_id", ((Profile) fragment.profiles.get(fragment.selectedProfileIndex)).getId());
           fragment.profileSpinner.setEnabled(true);
           adapter.notifyDataSetChanged();
        } else {
            fragment.editor.putLong("pref_timer_default_profile_id", -1);
            fragment.profileSpinner.setEnabled(false);
            adapter.notifyDataSetChanged();
        }

        // One apply call commits whichever value the branch wrote. TimerFragment reads -1 as no
        // default profile.
        fragment.editor.apply();
   }

   DefaultProfileSwitchListener(TimerFragment fragment, ArrayAdapter adapter) {
      super();
      this.fragment = fragment;
      this.adapter = adapter;
   }

   final TimerFragment fragment;
   final ArrayAdapter adapter;
}
