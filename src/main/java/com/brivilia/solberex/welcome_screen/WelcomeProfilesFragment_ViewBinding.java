package com.brivilia.solberex.welcome_screen;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivilia.solberex.R;
import com.brivilia.solberex.custom_views.CheckBoxItem;

/**
 * Binds the profiles fragment's checkbox and layout fields by resource id and clears them on
 * unbind.
 */
public class WelcomeProfilesFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a repeated unbind is detected.
   */
  private WelcomeProfilesFragment target;

  public WelcomeProfilesFragment_ViewBinding(WelcomeProfilesFragment target, View source) {
    this.target = target;

    // Every lookup is required, so the initial_setup layout must provide all seven ids with
    // matching types or binding fails.
    target.mNormalItem = Utils.findRequiredViewAsType(source, R.id.normal, "field 'mNormalItem'", CheckBoxItem.class);
    target.mVibrateItem = Utils.findRequiredViewAsType(source, R.id.vibrate, "field 'mVibrateItem'", CheckBoxItem.class);
    target.mOnlyCallsItem = Utils.findRequiredViewAsType(source, R.id.only_calls, "field 'mOnlyCallsItem'", CheckBoxItem.class);
    target.mSilentItem = Utils.findRequiredViewAsType(source, R.id.silent, "field 'mSilentItem'", CheckBoxItem.class);
    target.mUnlinkLayout = Utils.findRequiredViewAsType(source, R.id.unlink_layout, "field 'mUnlinkLayout'", LinearLayout.class);
    target.mUnlinkNotifications = Utils.findRequiredViewAsType(source, R.id.unlink_notifications, "field 'mUnlinkNotifications'", CheckBoxItem.class);
    target.mUnlinkSystem = Utils.findRequiredViewAsType(source, R.id.unlink_system, "field 'mUnlinkSystem'", CheckBoxItem.class);
  }

  @Override
  public void unbind() {
    // Copies and clears target before nulling the fields, so a second call throws
    // IllegalStateException.
    WelcomeProfilesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, getProfileFlags and the unlink getters would find null fields, so they must be
    // called before the fragment's view is destroyed.
    target.mNormalItem = null;
    target.mVibrateItem = null;
    target.mOnlyCallsItem = null;
    target.mSilentItem = null;
    target.mUnlinkLayout = null;
    target.mUnlinkNotifications = null;
    target.mUnlinkSystem = null;
  }
}
