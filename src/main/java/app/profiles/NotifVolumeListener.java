/*
 * Keeps the notification slider's icon in step with the user's drag, and saves the new level to
 * the profile only when the drag ends.
 */
package app.profiles;

import android.widget.SeekBar;

import com.brivilia.solberex.R;

class NotifVolumeListener implements widget.SeekBarListener {
    final EditProfileFragment fragment;

    NotifVolumeListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user moves change the icon: 0 shows ringer-off and any higher value shows
        // ringer-on. Programmatic progress changes leave the icon alone.
        if (!fromUser || progress != 0) {
            if (fromUser) {
                if (progress > 0) {
                    this.fragment.notifVolume.setIcon(R.drawable.ic_outline_ringer_on_grey600_24dp);
                    return;
                }
                return;
            }
            return;
        }
        this.fragment.notifVolume.setIcon(R.drawable.ic_outline_ringer_off_grey600_24dp);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.fragment.profile.setNotif_vol(seekBar.getProgress());
    }
}
