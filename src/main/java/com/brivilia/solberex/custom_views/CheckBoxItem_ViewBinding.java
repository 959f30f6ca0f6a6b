/*
 * Binder that ButterKnife.bind(this) in CheckBoxItem uses: the constructor looks up three views in
 * the source view and assigns them to the item's fields, and unbind reverses that once.
 */
package com.brivilia.solberex.custom_views;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivilia.solberex.R;

/**
 * Fills the item's view fields from the inflated layout and routes clicks on the root layout to
 * onClick.
 */
public class CheckBoxItem_ViewBinding implements Unbinder {
  private CheckBoxItem target;

  private View itemView;

  public CheckBoxItem_ViewBinding(CheckBoxItem target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description when the id is missing from the layout,
    // so the layout and the fields must stay in step.
    view = Utils.findRequiredView(source, R.id.checkbox_item, "field 'mCheckBoxItem' and method 'onClick'");
    target.mCheckBoxItem = Utils.castView(view, R.id.checkbox_item, "field 'mCheckBoxItem'", RelativeLayout.class);
    // Kept so unbind can detach the click listener from the same view.
    itemView = view;
    view.setOnClickListener(new CheckBoxItemClickListener(this, target));
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckBoxItem target = this.target;
    // A second unbind fails fast, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckBoxItem = null;
    target.mCheckBox = null;
    target.mTitle = null;

    itemView.setOnClickListener(null);
    itemView = null;
  }
}
