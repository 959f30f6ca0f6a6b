/*
 * Sets the edited profile's mode from a switch, 1001 when checked and 1000 when not, and refreshes
 * the volume controls so they match the new mode.
 */
package app.profiles;

import android.widget.CompoundButton;

class ModeCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final EditProfileFragment settingsFragment;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        settingsFragment.profile.setMode(isChecked ? 1001 : 1000);
        settingsFragment.updateVolumeControls();
    }

    ModeCheckedListener(EditProfileFragment settingsFragment)
    {
        this.settingsFragment = settingsFragment;
    }
}
