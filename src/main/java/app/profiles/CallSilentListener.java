/*
 * Flips the profile's call-silent flag when the ring slider's icon is tapped. Turning it on zeroes
 * the ring, notification and system volumes in both the profile and their sliders. In both
 * directions, the fragment then recomputes which sliders are enabled and which icons they show.
 */
package app.profiles;

import com.brivilia.solberex.R;
import com.brivilia.solberex.model.Profile;

class CallSilentListener implements widget.ToggleListener {
    final EditProfileFragment fragment;

    CallSilentListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onToggled(boolean checked) {
        Profile profile = this.fragment.profile;
        // The checked argument is ignored: the flag flips between 1 and 0, so any stored value
        // other than 1 becomes 1.
        profile.setCall_silent(profile.getCall_silent() == 1 ? 0 : 1);
        if (this.fragment.profile.getCall_silent() == 1) {
            this.fragment.profile.setRing_vol(0);
            this.fragment.profile.setNotif_vol(0);
            this.fragment.profile.setSystem_vol(0);
            this.fragment.ringVolume.setProgress(this.fragment.profile.getRing_vol());
            this.fragment.notifVolume.setProgress(this.fragment.profile.getNotif_vol());
            this.fragment.systemVolume.setProgress(this.fragment.profile.getSystem_vol());
            this.fragment.ringVolume.setIcon(R.drawable.ic_outline_ringer_off_grey600_24dp);
        } else {
            this.fragment.ringVolume.setIcon(R.drawable.ic_ring_volume_zero);
        }
        this.fragment.updateVolumeControls();
    }
}
