/*
 * Selects the option at its index on the owning ThreeStatePreference, then reports the
 * preference's selectedOption, now equal to that index, to any listener, even when that option was
 * already selected.
 */
package com.brivilia.solberex.custom_views;

import android.view.View;

class ThreeStateOptionClickListener implements View.OnClickListener {
  final ThreeStatePreference preference;

  final int index;

  @Override
  public void onClick(View view) {
    preference.setSelectedOption(index);
    if (preference.onStateChangeListener != null) {
      preference.onStateChangeListener.onSelected(preference.selectedOption);
    }
  }

  ThreeStateOptionClickListener(ThreeStatePreference preference, int index) {
    this.preference = preference;
    this.index = index;
  }
}
