/*
 * Copies the media slider position into the edited profile once the user releases the slider.
 */
package app.profiles;

import android.widget.SeekBar;

class MediaVolumeSeekListener implements widget.SeekBarListener {
    final EditProfileFragment settingsFragment;

    /**
     * Left empty so intermediate drag positions never reach the profile.
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {

    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        settingsFragment.profile.setMedia_vol(seekBar.getProgress());
    }

    MediaVolumeSeekListener(final EditProfileFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }
}
