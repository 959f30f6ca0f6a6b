/*
 * Routes each click that reaches onDebouncedClick on the bound row to IconSwitchItem.onClick,
 * where the enabled check and the toggle-or-callback logic live.
 */
package com.brivilia.solberex.custom_views;

import android.view.View;

import app.base.DebouncedClickListener;

class IconSwitchItemClickListener extends DebouncedClickListener {
  final IconSwitchItem_ViewBinding binding;

  final IconSwitchItem item;

  IconSwitchItemClickListener(IconSwitchItem_ViewBinding binding, IconSwitchItem item) {
    this.binding = binding;
    this.item = item;
  }

  @Override
  public void onDebouncedClick(View view) {
    item.onClick();
  }
}
