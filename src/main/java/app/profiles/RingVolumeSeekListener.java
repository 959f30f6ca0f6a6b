/*
 * Ties the ring slider to the notification and system sliders and to the profile's ring volume and
 * call silence values. The slider's icon follows the ring level while the user drags, and the
 * other sliders are zeroed and locked or unlocked when it is released.
 */
package app.profiles;

import android.widget.SeekBar;

import com.brivilia.solberex.R;

import app.ui.DeviceUtils;

/**
 * A class that synchronizes the slider for ring and notifications volume
 */
class RingVolumeSeekListener implements widget.SeekBarListener {

    final EditProfileFragment settingsFragment;

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {

        // Only user drags swap the icon, so programmatic setProgress calls leave it as is; 0 shows
        // the muted icon and any higher value the normal one.
        if (fromUser && progress == 0) {

            settingsFragment.ringVolume.setIcon(R.drawable.ic_baseline_ring_volume_off_24);
        }
        else {
            if (fromUser && progress > 0) {

                settingsFragment.ringVolume.setIcon(R.drawable.baseline_ring_volume_24);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {

        if (seekBar.getProgress() == 0) {
            //disable the notification slider on zero ring volume
            settingsFragment.notifVolume.setProgress(0);
            settingsFragment.notifVolume.setEnabled(false);
            settingsFragment.systemVolume.setProgress(0);
            settingsFragment.systemVolume.setEnabled(false);
        }
        //if disabled, enable it
        else if (!settingsFragment.notifVolume.isEnabled()) {
            // Only the notification slider's state is tested; both are re-enabled together because
            // the zero case above disables them together.
            settingsFragment.notifVolume.setEnabled(true);
            settingsFragment.systemVolume.setEnabled(true);
        }

        // Stored after the other sliders are adjusted; when isSamsung reports true, a non-zero
        // call silence value is then reset to 0.
        settingsFragment.profile.setRing_vol(seekBar.getProgress());

        if (DeviceUtils.isSamsung() && settingsFragment.profile.getCall_silent() != 0) {
            //reset silence when call to no silence on Samsung devices
            settingsFragment.profile.setCall_silent(0);
        }
    }

    RingVolumeSeekListener(final EditProfileFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }
}
