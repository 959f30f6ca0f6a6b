/*
 * Shows the runtime permission and special access switches for Marshmallow and later, asks for
 * permissions when a switch is tapped and reflects the result back into it. Switch state is the
 * only record kept: onResume and the permission result refresh it, and allRequiredGranted reads it
 * back for StepCompleteListener. A checked switch is disabled, so nothing already granted is asked
 * for again.
 */
package com.brivilia.solberex.welcome_screen;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.custom_views.IconSwitchItem;

import permissions.PermissionChecker;
import com.heinrichreimersoftware.materialintro.app.SlideFragment;

@TargetApi(Build.VERSION_CODES.M)
public class WelcomePermissionsFragment extends SlideFragment {

  /**
   * Set in onCreateView and read in onResume to query DND policy access.
   */
  NotificationManager notificationManager;

  @BindView(R.id.dnd_access) IconSwitchItem mDndAccessSwitch;

  @BindView(R.id.modify_system_settings) IconSwitchItem mModifySystemSettingSwitch;

  @BindView(R.id.welcome_app_optional_text) TextView mWelcomeAppOptionalText;

  @BindView(R.id.contacts) IconSwitchItem mContactsSwitch;

  @BindView(R.id.phone) IconSwitchItem mPhoneSwitch;

  Unbinder unbinder;

  public WelcomePermissionsFragment() {
  }

  /**
   * The listener asks for all permissions in the array together under requestCode, which
   * onRequestPermissionsResult uses to pick the switch to refresh.
   */
  private void bindPermissionClick(IconSwitchItem preference, final String[] permissions, final int requestCode) {
    preference.setOnClickListener(() -> requestPermissionsFor(permissions, requestCode));
  }

  private void requestPermissionsFor(final String[] permissions, int requestCode) {
    PermissionChecker.checkAndRequestPermissions(getActivity(), this, permissions, requestCode);
  }


  private void updateSwitch(IconSwitchItem preference, String permission) {
    preference.setChecked(PermissionChecker.hasPermission(getActivity(), permission));
    preference.setEnabled(!preference.isChecked());
  }

  private void setSwitchState(IconSwitchItem preference, boolean checked) {
    preference.setChecked(checked);
    preference.setEnabled(!preference.isChecked());
  }

  /**
   * Checked only if every permission is held; an empty array leaves the switch checked and
   * disabled.
   */
  private void updateSwitchForAll(IconSwitchItem preference, String[] permissions) {
    boolean all = true;
    for (String permission : permissions) {
      if (!PermissionChecker.hasPermission(getActivity(), permission)) {
        all = false;
        break;
      }
    }
    preference.setChecked(all);
    preference.setEnabled(!preference.isChecked());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.welcome_permissions_fragment, container, false);
    unbinder = ButterKnife.bind(this, view);
    notificationManager = (NotificationManager) SolbeRexApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

    // When the phone permission is not needed the switch is hidden, but onResume still updates it.
    if (PermissionChecker.needsPhonePermission()) {
      bindPermissionClick(mPhoneSwitch, new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
    } else {
      mPhoneSwitch.setVisibility(View.GONE);
    }
    bindPermissionClick(mContactsSwitch, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 1);

    // DND and system-settings access go through their own actions rather than permission requests,
    // so their switches change only when onResume checks again.
    mDndAccessSwitch.setOnClickListener(new OpenDndAccessAction(this));
    mModifySystemSettingSwitch.setOnClickListener(new OpenSystemSettingsAction(this));
    return view;
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  /**
   * Always false, so forward moves on this slide are blocked and reach StepCompleteListener
   * instead.
   */
  @Override
  public boolean canGoForward() {
    return false;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // 1: contacts, 2: phone state
    switch (requestCode) {
      case 2:
        // When verification fails the switch keeps its old state; request codes other than these
        // two are ignored.
        if (PermissionChecker.verifyGrantResults(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, R.string.permission_require_phone, grantResults)) {
          updateSwitchForAll(mPhoneSwitch, new String[]{Manifest.permission.READ_PHONE_STATE});
        }
        break;
      case 1:
        if (PermissionChecker.verifyGrantResults(getActivity(), new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, R.string.permission_require_contacts, grantResults)) {
          // The contacts switch reflects only the write permission, though both are requested.
          updateSwitch(mContactsSwitch, Manifest.permission.WRITE_CONTACTS);
        }
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every return to the fragment, including coming back from system settings screens, so
    // access changed there shows up.
    updateSwitch(mContactsSwitch, Manifest.permission.WRITE_CONTACTS);
    updateSwitchForAll(mPhoneSwitch, new String[]{Manifest.permission.READ_PHONE_STATE});
    setSwitchState(mDndAccessSwitch, notificationManager.isNotificationPolicyAccessGranted());
    setSwitchState(mModifySystemSettingSwitch, Settings.System.canWrite(getActivity()));
  }

  public static Fragment newInstance() {
    return new WelcomePermissionsFragment();
  }

  /**
   * Reads switch state rather than asking the system, so it is only as fresh as the last onResume
   * or permission result; contacts and phone are optional. Needs the view bound, since the fields
   * are null after onDestroyView.
   */
  public boolean allRequiredGranted() {
    return mDndAccessSwitch.isChecked() && mModifySystemSettingSwitch.isChecked();
  }
}
