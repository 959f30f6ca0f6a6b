package com.brivilia.solberex.welcome_screen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.revenuecat.purchases.Purchases;

import java.util.HashSet;
import java.util.Set;

import app.profiles.ProfileHelper;
import app.ui.Analytics;
import app.ui.DeviceUtils;
import w3.b_2;
import w3.f_2;

public class WelcomeActivity extends v3.i_2  {
    static final int permissionsPage = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)?1:2;
    boolean skipWarningShown = false;
    ProgressDialog progressDialog = null;

    final void openScreenAndFinish(Class screen) {
        SharedPreferences.Editor editor = SolbeRexApp.getPreferences().edit();
        editor.putBoolean("pref_important_msg_demo_mode_dialog", false);
        editor.putBoolean("pref_important_msg_demo_mode_learn_more_link", false);
        editor.apply();

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        Intent intent = new Intent(this, screen);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        intent.putExtra("from", "WelcomeActivity");
        startActivity(intent);
        finish();
    }


    public void completeSetup() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.settings_things_up));
        progressDialog.setMessage(getString(R.string.just_a_moment));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        WelcomeProfilesFragment fragment = (WelcomeProfilesFragment) u0(permissionsPage).f();
        int profileFlags = fragment.getProfileFlags();
        boolean unlinkNotifications = fragment.isUnlinkNotificationsChecked();
        boolean unlinkSystem = fragment.isUnlinkSystemChecked();

        SharedPreferences.Editor pref = SolbeRexApp.getPreferences().edit();

        ProfileDefaults.createDefaultProfiles(profileFlags);

        ProfileHelper.broadcastProfileChanged();

        Set<String> unmergeSet = new HashSet<>();
        if (unlinkNotifications || DeviceUtils.isSamsung()) {
            unmergeSet.add("0");
        }
        if (unlinkSystem || DeviceUtils.isSamsung()) {
            unmergeSet.add("1");
        }
        pref.putStringSet("preference_unlink_volumes", unmergeSet);
        pref.putBoolean("pref_welcome_screen", false);
        pref.apply();
        Purchases.getSharedInstance().restorePurchases(new RestorePurchasesCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.trackWelcomeScreenOpened();
        C0(1);

        j0(new f_2()
                .x(R.layout.mi_fragment_simple_slide)
                .z(R.string.welcome_message)
                .v(R.string.welcome_message_description)
                .p(R.color.colorPrimary)
                .q(R.color.colorPrimaryDark)
                .r());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            j0(new f_2()
                    .x(R.layout.mi_fragment_quick_setting)
                    .z(R.string.welcome_android_n_or_above)
                    .v(R.string.welcome_android_n_quick_settings_message)
                    .p(R.color.quick_settings_background)
                    .q(R.color.quick_settings_background_dark)
                    .r());

        }
        j0(new b_2()
                .i(R.color.color_material_shadow)
                .j(R.color.color_dark_material_shadow)
                .n(WelcomeProfilesFragment.newInstance())
                .k());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            j0(new f_2()
                    .x(R.layout.mi_fragment_simple_slide)
                    .z(R.string.welcome_priority_mode_access)
                    .v(R.string.welcome_priority_mode_access_description)
                    .w(R.drawable.ic_do_not_disturb_white_128dp)
                    .p(R.color.priority_lollipop_access)
                    .q(R.color.priority_lollipop_access_dark)
                    .t(R.string.allow_access)
                    .s(new NotificationAccessClickListener(this))
                    .y(false)
                    .u(false)
                    .r());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            j0(new b_2()
                    .i(R.color.color_material_shadow)
                    .j(R.color.color_dark_material_shadow)
                    .n(WelcomePermissionsFragment.newInstance())
                    .m(R.string.skip)
                    .l(new FinishClickListener(this))
                    .k());
        }

        i0(new StepCompleteListener(this));
    }
}
