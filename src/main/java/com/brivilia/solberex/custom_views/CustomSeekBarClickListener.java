package com.brivilia.solberex.custom_views;

import android.view.View;

class CustomSeekBarClickListener implements View.OnClickListener {
  final CustomSeekBarPreference preference;

  @Override
  public void onClick(View view) {
    // The new state is the inverse of the seek bar's, and it is applied before the listener
    // hears of it.
    boolean isEnabled = !preference.seekBar.isEnabled();
    preference.setEnabled(isEnabled);
    if (preference.enabledListener != null) {
      preference.enabledListener.onToggled(isEnabled);
    }
  }

  CustomSeekBarClickListener(CustomSeekBarPreference preference) {
    this.preference = preference;
  }
}
