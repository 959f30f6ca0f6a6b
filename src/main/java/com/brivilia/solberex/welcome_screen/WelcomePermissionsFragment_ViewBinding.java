/*
 * Binds the permission fragment's view fields by resource id and clears them again on unbind.
 */
package com.brivilia.solberex.welcome_screen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivilia.solberex.R;
import com.brivilia.solberex.custom_views.IconSwitchItem;

public class WelcomePermissionsFragment_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind; null marks the bindings as cleared.
   */
  private WelcomePermissionsFragment target;

  public WelcomePermissionsFragment_ViewBinding(WelcomePermissionsFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing view or one of the wrong type makes binding fail, with
    // the quoted field name in the message.
    target.mDndAccessSwitch = Utils.findRequiredViewAsType(source, R.id.dnd_access, "field 'mDndAccessSwitch'", IconSwitchItem.class);
    target.mModifySystemSettingSwitch = Utils.findRequiredViewAsType(source, R.id.modify_system_settings, "field 'mModifySystemSettingSwitch'", IconSwitchItem.class);
    target.mWelcomeAppOptionalText = Utils.findRequiredViewAsType(source, R.id.welcome_app_optional_text, "field 'mWelcomeAppOptionalText'", TextView.class);
    target.mContactsSwitch = Utils.findRequiredViewAsType(source, R.id.contacts, "field 'mContactsSwitch'", IconSwitchItem.class);
    target.mPhoneSwitch = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhoneSwitch'", IconSwitchItem.class);
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of passing; afterwards the
    // fragment's switch fields are null.
    WelcomePermissionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDndAccessSwitch = null;
    target.mModifySystemSettingSwitch = null;
    target.mWelcomeAppOptionalText = null;
    target.mContactsSwitch = null;
    target.mPhoneSwitch = null;
  }
}
