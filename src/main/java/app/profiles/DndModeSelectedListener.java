/*
 * Stores the spinner's chosen mode in the edited profile while the do-not-disturb switch is on,
 * then recomputes the profile's priority categories and refreshes the volume controls.
 */
package app.profiles;

import android.view.View;
import android.widget.AdapterView;

import com.brivilia.solberex.do_not_disturb.NotificationPolicyUtils;

class DndModeSelectedListener implements AdapterView.OnItemSelectedListener
{
    final EditProfileFragment settingsFragment;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // With the switch off the mode stays as the switch left it; an id equal to the current
        // mode, as when a Spinner reports its existing selection, causes no work.
        if (settingsFragment.modeSwitch.isChecked() && settingsFragment.profile.getMode() != id)
        {
            settingsFragment.profile.setMode((int) id);
            settingsFragment.profile.setPriorityCategories(NotificationPolicyUtils.getPriorityCategoriesForMode(settingsFragment.profile.getMode()));
            settingsFragment.updateVolumeControls();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    DndModeSelectedListener(EditProfileFragment settingsFragment)
    {
        this.settingsFragment = settingsFragment;
    }
}
