/*
 * Fills the activity's four toolbar fields by looking up their ids in the source view. Each view
 * is required and type-checked. unbind nulls those fields and drops the target, so calling it a
 * second time throws IllegalStateException.
 */
package com.brivilia.solberex.profiles;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.brivilia.solberex.R;

import butterknife.internal.Utils;

public class EditProfileLollipop_ViewBinding implements Unbinder {
  private EditProfileLollipop target;

  public EditProfileLollipop_ViewBinding(EditProfileLollipop target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when the view is missing or has the wrong
    // type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_confirmation, "field 'mToolbar'", Toolbar.class);
    target.mToolbarCustomPart = Utils.findRequiredViewAsType(source, R.id.toolbar_custom_part, "field 'mToolbarCustomPart'", RelativeLayout.class);
    target.mConfirmationToolbarTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mConfirmationToolbarTitle'", TextView.class);
    target.mToolbarSave = Utils.findRequiredViewAsType(source, R.id.save, "field 'mToolbarSave'", Button.class);
  }

  @Override
  public void unbind() {
    EditProfileLollipop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call fails at the check above.
    this.target = null;

    target.mToolbar = null;
    target.mToolbarCustomPart = null;
    target.mConfirmationToolbarTitle = null;
    target.mToolbarSave = null;
  }
}
