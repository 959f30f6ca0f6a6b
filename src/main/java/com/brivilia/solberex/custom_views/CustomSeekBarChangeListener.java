/*
 * Updates a CustomSeekBarPreference's value label on every progress change, and relays progress
 * and stop-tracking events to the preference's seekBarListener when one is set; start-tracking
 * events are not relayed.
 */
package com.brivilia.solberex.custom_views;

import android.annotation.SuppressLint;
import android.widget.SeekBar;

class CustomSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
  final CustomSeekBarPreference preference;

  @SuppressLint("SetTextI18n")
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // The label reads progress over maximum, so 30 of 100 shows "30/100"; it updates even when no
    // listener is set.
    preference.valueText.setText(seekBar.getProgress() + "/" + seekBar.getMax());
    // The change is forwarded only while a listener is set.
    if (preference.seekBarListener != null) {
      preference.seekBarListener.onProgressChanged(seekBar, progress, fromUser);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    if (preference.seekBarListener != null) {
      preference.seekBarListener.onStopTrackingTouch(seekBar);
    }
  }

  CustomSeekBarChangeListener(CustomSeekBarPreference preference) {
    this.preference = preference;
  }
}
