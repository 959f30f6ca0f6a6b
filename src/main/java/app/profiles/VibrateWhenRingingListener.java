/*
 * Flips the vibrate preference on each click and stores its state in the profile as 1 for checked
 * and 0 for unchecked.
 */
package app.profiles;

import android.view.View;

class VibrateWhenRingingListener implements View.OnClickListener {
    final EditProfileFragment settingsFragment;

    @Override
    public void onClick(final View v) {
        settingsFragment.vibratePreference.setChecked(!settingsFragment.vibratePreference.isChecked());
        // Read after the flip, so the profile receives the new state, not the old one.
        settingsFragment.profile.setVibrate_when_ringing(settingsFragment.vibratePreference.isChecked() ? 1 : 0);
    }

    VibrateWhenRingingListener(final EditProfileFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }
}
