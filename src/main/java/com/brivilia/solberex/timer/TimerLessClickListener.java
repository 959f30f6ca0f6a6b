/*
 * Forwards a click on the minus button, as wired by TimerDialog_ViewBinding, to
 * TimerDialog.onLess, which steps the duration index down and refreshes the labels.
 */
package com.brivilia.solberex.timer;

import android.view.View;

import app.base.DebouncedClickListener;

class TimerLessClickListener extends DebouncedClickListener {
  final TimerDialog_ViewBinding binding;

  final TimerDialog dialog;

  TimerLessClickListener(TimerDialog_ViewBinding binding, TimerDialog target) {
    this.binding = binding;
    this.dialog = target;
  }

  @Override
  public void onDebouncedClick(View view) {
    dialog.onLess();
  }
}
