/*
 * Copies the alarm slider position into the edited profile once the user releases the slider.
 */
package app.profiles;

import android.widget.SeekBar;

class AlarmVolumeSeekListener implements widget.SeekBarListener {
    final EditProfileFragment settingsFragment;

    /**
     * Left empty so intermediate drag positions never reach the profile.
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {

    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        settingsFragment.profile.setAlarm_vol(seekBar.getProgress());
    }

    AlarmVolumeSeekListener(final EditProfileFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }
}
