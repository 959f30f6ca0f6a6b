/*
 * Writes the media toggle's new state into the edited profile each time it flips.
 */
package app.profiles;

class MediaEnabledListener implements widget.ToggleListener {
    final EditProfileFragment settingsFragment;

    MediaEnabledListener(final EditProfileFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onToggled(final boolean isChecked) {
        settingsFragment.profile.setMedia_enabled(isChecked);
    }
}
