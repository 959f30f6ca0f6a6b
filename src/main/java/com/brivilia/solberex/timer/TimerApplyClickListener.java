/*
 * Forwards a click on the apply view, as wired by TimerDialog_ViewBinding, to TimerDialog.onApply,
 * which starts the premium check before any timer is scheduled.
 */
package com.brivilia.solberex.timer;

import android.view.View;

import app.base.DebouncedClickListener;

class TimerApplyClickListener extends DebouncedClickListener {
  final TimerDialog_ViewBinding binding;

  final TimerDialog dialog;

  TimerApplyClickListener(TimerDialog_ViewBinding binding, TimerDialog target) {
    this.binding = binding;
    this.dialog = target;
  }

  @Override
  public void onDebouncedClick(View view) {
    dialog.onApply();
  }
}
