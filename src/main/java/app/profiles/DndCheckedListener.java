/*
 * Keeps the edited profile's mode and priority categories in step with a do-not-disturb switch,
 * and enables the mode spinner only while the switch is on.
 */
package app.profiles;

import android.widget.CompoundButton;

import com.brivilia.solberex.do_not_disturb.NotificationPolicyUtils;

class DndCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final EditProfileFragment settingsFragment;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        settingsFragment.modeAdapter.setSpinnerEnabled(isChecked);
        if (!isChecked)
        {
            settingsFragment.profile.setMode(1000);
        }
        else
        {
            // Only a profile still at 1000 takes the spinner's item id, so a mode already chosen
            // survives turning the switch back on.
            if (settingsFragment.profile.getMode() == 1000)
            {
                settingsFragment.profile.setMode((int) settingsFragment.modeSpinner.getSelectedItemId());
            }
        }
        // Categories are recomputed from whatever mode results, then the volume controls are
        // refreshed to match.
        settingsFragment.profile.setPriorityCategories(NotificationPolicyUtils.getPriorityCategoriesForMode(settingsFragment.profile.getMode()));
        settingsFragment.updateVolumeControls();
    }

    DndCheckedListener(EditProfileFragment settingsFragment)
    {
        this.settingsFragment = settingsFragment;
    }
}
