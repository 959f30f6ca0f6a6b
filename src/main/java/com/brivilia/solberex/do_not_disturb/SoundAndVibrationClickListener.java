/*
 * Forwards clicks on the sound and vibration entry to DoNotDisturbFragment.onSoundAndVibration,
 * which opens the allowed sounds dialog with rows preselected from the profile.
 */
package com.brivilia.solberex.do_not_disturb;

import android.view.View;

import app.base.DebouncedClickListener;

class SoundAndVibrationClickListener extends DebouncedClickListener {
    final DoNotDisturbFragment_ViewBinding binding;
    final DoNotDisturbFragment fragment;

    SoundAndVibrationClickListener(
            DoNotDisturbFragment_ViewBinding binding,
            DoNotDisturbFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        fragment.onSoundAndVibration();
    }
}
