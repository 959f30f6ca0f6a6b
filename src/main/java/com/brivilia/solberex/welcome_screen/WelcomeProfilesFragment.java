/*
 * Shows the profiles slide: four checkboxes choose which default profiles to create, and two more
 * choose whether to unlink notification and system volumes. completeSetup reads them through
 * getProfileFlags and the two unlink getters. Confirming either unlink dialog comes back to
 * onConfirmed, which ticks the matching box.
 */
package com.brivilia.solberex.welcome_screen;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivilia.solberex.R;
import com.brivilia.solberex.custom_views.CheckBoxItem;

import dialogs.ConfirmDialog;
import dialogs.ConfirmDialogListener;
import app.ui.DeviceUtils;
import com.heinrichreimersoftware.materialintro.app.SlideFragment;

public class WelcomeProfilesFragment extends SlideFragment implements ConfirmDialogListener {

  @BindView(R.id.normal) CheckBoxItem mNormalItem;
  @BindView(R.id.vibrate) CheckBoxItem mVibrateItem;
  @BindView(R.id.only_calls) CheckBoxItem mOnlyCallsItem;
  @BindView(R.id.silent) CheckBoxItem mSilentItem;
  @BindView(R.id.unlink_layout) LinearLayout mUnlinkLayout;
  @BindView(R.id.unlink_notifications) CheckBoxItem mUnlinkNotifications;
  @BindView(R.id.unlink_system) CheckBoxItem mUnlinkSystem;
  Unbinder unbinder;
  /**
   * Request ids tell the two confirm dialogs apart, since both report to this fragment.
   */
  int notificationsRequestId = 1;
  int systemRequestId = 2;
  ConfirmDialog unlinkNotificationsDialog;
  ConfirmDialog unlinkSystemDialog;

  public WelcomeProfilesFragment() {
  }

  private void setupUnlinkDialogs() {
    unlinkNotificationsDialog = ConfirmDialog.newInstance(notificationsRequestId,
        getString(R.string.preference_unlink_notification_title),
        getString(R.string.preference_unlink_notification_description),
        getString(R.string.cancel),
        getString(R.string.unlink));
    mUnlinkNotifications.setOnClickListener(new UnlinkNotificationsListener(this));
    unlinkNotificationsDialog.setListener(this);

    unlinkSystemDialog = ConfirmDialog.newInstance(systemRequestId,
        getString(R.string.preference_unlink_system_title),
        getString(R.string.preference_unlink_system_description),
        getString(R.string.cancel),
        getString(R.string.unlink));
    mUnlinkSystem.setOnClickListener(new UnlinkSystemListener(this));
    unlinkSystemDialog.setListener(this);

  }

  /**
   * Only ever ticks a box; other request codes are ignored.
   */
  @Override
  public void onConfirmed(int requestCode) {
    if (requestCode == notificationsRequestId) {
      mUnlinkNotifications.setChecked(true);
    } else if (requestCode == systemRequestId) {
      mUnlinkSystem.setChecked(true);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.initial_setup, container, false);
    unbinder = ButterKnife.bind(this, view);

    // Unlink options are offered only below API 34 on non-Samsung devices; elsewhere the section
    // is hidden, and on Samsung completeSetup unlinks both anyway.
    if (Build.VERSION.SDK_INT < 34 && !DeviceUtils.isSamsung()) {
      setupUnlinkDialogs();
    } else {
      mUnlinkLayout.setVisibility(View.GONE);
    }
    // The silent item's title comes from ProfileDefaults rather than the layout.
    mSilentItem.setTitle(ProfileDefaults.getSilentModeStringRes());

    return view;
  }

  @Override
  public boolean canGoForward() {
    return true;
  }

  /**
   * After unbind the checkbox fields are null, so the getters must run while the view exists.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  /**
   * Starts with all four bits set and clears each unticked one; for example, normal and silent
   * ticked clears 4 and 2 from 15, giving 9, and nothing ticked gives 0.
   */
  public int getProfileFlags() {
    // One bit per default profile: normal 8, only calls 4, vibrate 2, silent 1
    int profiles = 15;
    if (!mNormalItem.isChecked()) {
      profiles &= ~8;
    }
    if (!mOnlyCallsItem.isChecked()) {
      profiles &= ~4;
    }
    if (!mVibrateItem.isChecked()) {
      profiles &= ~2;
    }
    if (!mSilentItem.isChecked()) {
      profiles &= ~1;
    }
    return profiles;
  }

  public static Fragment newInstance() {
    return new WelcomeProfilesFragment();
  }

  public boolean isUnlinkNotificationsChecked() {
    return mUnlinkNotifications.isChecked();
  }

  public boolean isUnlinkSystemChecked() {
    return mUnlinkSystem.isChecked();
  }

}
