/*
 * Forwards a click on the plus button, as wired by TimerDialog_ViewBinding, to TimerDialog.onMore,
 * which steps the duration index up and refreshes the labels.
 */
package com.brivilia.solberex.timer;

import android.view.View;

import app.base.DebouncedClickListener;

class TimerMoreClickListener extends DebouncedClickListener {
  final TimerDialog_ViewBinding binding;

  final TimerDialog dialog;

  TimerMoreClickListener(TimerDialog_ViewBinding binding, TimerDialog target) {
    this.binding = binding;
    this.dialog = target;
  }

  @Override
  public void onDebouncedClick(View view) {
    dialog.onMore();
  }
}
