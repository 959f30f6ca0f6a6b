/*
 * Maps a two-way selection onto the profile's mode, position 0 giving 1001 and any other position
 * 1000, then refreshes the volume controls.
 */
package app.profiles;

import widget.SelectionListener;

class ModeChangeListener implements SelectionListener {
    final EditProfileFragment settingsFragment;

    @Override
    public void onSelected(final int position) {
        settingsFragment.profile.setMode(position == 0 ? 1001 : 1000);
        settingsFragment.updateVolumeControls();
    }

    ModeChangeListener(final EditProfileFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }
}
