/*
 * Looks up the row, icon, switch and title views in the inflated source, stores them in an
 * IconSwitchItem's fields and wires the row's clicks to its onClick; unbind reverses all of it.
 */
package com.brivilia.solberex.custom_views;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.brivilia.solberex.R;

public class IconSwitchItem_ViewBinding implements Unbinder {
  private IconSwitchItem target;

  private View itemView;

  public IconSwitchItem_ViewBinding(IconSwitchItem target, View source) {
    this.target = target;

    View view;
    // Required lookups throw, with the quoted description, when a view id is missing or has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.icon_switch_item, "field 'mIconSwitchItem' and method 'onClick'");
    target.mIconSwitchItem = Utils.castView(view, R.id.icon_switch_item, "field 'mIconSwitchItem'", RelativeLayout.class);
    itemView = view;
    view.setOnClickListener(new IconSwitchItemClickListener(this, target));
    target.mIconView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIconView'", ImageView.class);
    target.mSwitchCompat = Utils.findRequiredViewAsType(source, R.id.switchCompat, "field 'mSwitchCompat'", SwitchCompat.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    IconSwitchItem target = this.target;
    // A second unbind throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconSwitchItem = null;
    target.mIconView = null;
    target.mSwitchCompat = null;
    target.mTitle = null;

    // itemView keeps the row so that its click listener can be removed here.
    itemView.setOnClickListener(null);
    itemView = null;
  }
}
