/*
 * Forwards a click on the cancel view, as wired by TimerDialog_ViewBinding, to
 * TimerDialog.onCancel, which closes the dialog without scheduling anything.
 */
package com.brivilia.solberex.timer;

import android.view.View;

import app.base.DebouncedClickListener;

class TimerCancelClickListener extends DebouncedClickListener {
  final TimerDialog_ViewBinding binding;

  final TimerDialog dialog;

  TimerCancelClickListener(TimerDialog_ViewBinding binding, TimerDialog target) {
    this.binding = binding;
    this.dialog = target;
  }

  @Override
  public void onDebouncedClick(View view) {
    dialog.onCancel();
  }
}
