/*
 * Forwards each click that reaches onDebouncedClick to the CheckBoxItem's onClick; the binding is
 * held as a field but not read here.
 */
package com.brivilia.solberex.custom_views;

import android.view.View;

import app.base.DebouncedClickListener;

class CheckBoxItemClickListener extends DebouncedClickListener {
  final CheckBoxItem_ViewBinding binding;

  final CheckBoxItem item;

  CheckBoxItemClickListener(CheckBoxItem_ViewBinding binding, CheckBoxItem item) {
    this.binding = binding;
    this.item = item;
  }

  @Override
  public void onDebouncedClick(View view) {
    item.onClick();
  }
}
