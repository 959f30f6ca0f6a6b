/*
 * Builds the onboarding slides, which vary by Android version, and finishes onboarding in
 * completeSetup. That method reads the profiles fragment's choices, creates default profiles,
 * stores volume unlink settings, marks the welcome screen done, then starts a purchase restore
 * whose callback calls openScreenAndFinish. The progress dialog made in completeSetup is shared
 * state that openScreenAndFinish dismisses, and skipWarningShown is shared with
 * StepCompleteListener.
 */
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
import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.FragmentSlide;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

public class WelcomeActivity extends IntroActivity  {
    /**
     * Index of the profiles slide, matching the order in onCreate: slide 0 is the welcome message,
     * and on N and above the quick settings slide takes index 1, pushing profiles to 2.
     */
    static final int profilesPage = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)?1:2;
    /**
     * Set by StepCompleteListener after the first skip warning so the next blocked attempt
     * finishes setup.
     */
    boolean skipWarningShown = false;
    ProgressDialog progressDialog = null;

    /**
     * Resets the two demo-mode message preferences to false, dismisses any setup dialog, and
     * starts the chosen screen in a new task over the home task, tagged as coming from this
     * activity, before finishing.
     */
    final void openScreenAndFinish(Class screen) {
        SharedPreferences.Editor editor = SolbeRexApp.getPreferences().edit();
        editor.putBoolean("pref_important_msg_demo_mode_dialog", false);
        editor.putBoolean("pref_important_msg_demo_mode_learn_more_link", false);
        editor.apply();

        // Null if no setup dialog was shown; cleared so a later call cannot dismiss it twice.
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
        // The dialog cannot be cancelled and stays up until the restore callback reaches
        // openScreenAndFinish.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.settings_things_up));
        progressDialog.setMessage(getString(R.string.just_a_moment));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // The cast relies on profilesPage pointing at the WelcomeProfilesFragment slide, whose
        // views must still be bound here.
        WelcomeProfilesFragment fragment = (WelcomeProfilesFragment) getSlide(profilesPage).getFragment();
        int profileFlags = fragment.getProfileFlags();
        boolean unlinkNotifications = fragment.isUnlinkNotificationsChecked();
        boolean unlinkSystem = fragment.isUnlinkSystemChecked();

        SharedPreferences.Editor pref = SolbeRexApp.getPreferences().edit();

        ProfileDefaults.createDefaultProfiles(profileFlags);

        ProfileHelper.broadcastProfileChanged();

        Set<String> unmergeSet = new HashSet<>();
        // Samsung devices always get both streams unlinked whatever the checkboxes say; on another
        // device, unlink notifications ticked and system unticked gives the set {"0"}.
        if (unlinkNotifications || DeviceUtils.isSamsung()) {
            unmergeSet.add("0");
        }
        if (unlinkSystem || DeviceUtils.isSamsung()) {
            unmergeSet.add("1");
        }
        pref.putStringSet("preference_unlink_volumes", unmergeSet);
        pref.putBoolean("pref_welcome_screen", false);
        pref.apply();
        // Navigation happens only in the callback, so this activity stays open behind the dialog
        // until the restore answers.
        Purchases.getSharedInstance().restorePurchases(new RestorePurchasesCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.trackWelcomeScreenOpened();
        setButtonBackFunction(BUTTON_BACK_FUNCTION_BACK);

        addSlide(new SimpleSlide.Builder()
                .layout(R.layout.mi_fragment_simple_slide)
                .title(R.string.welcome_message)
                .description(R.string.welcome_message_description)
                .background(R.color.colorPrimary)
                .backgroundDark(R.color.colorPrimaryDark)
                .build());

        // The quick settings slide appears only on N and above, and its presence shifts
        // profilesPage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            addSlide(new SimpleSlide.Builder()
                    .layout(R.layout.mi_fragment_quick_setting)
                    .title(R.string.welcome_android_n_or_above)
                    .description(R.string.welcome_android_n_quick_settings_message)
                    .background(R.color.quick_settings_background)
                    .backgroundDark(R.color.quick_settings_background_dark)
                    .build());

        }
        addSlide(new FragmentSlide.Builder()
                .background(R.color.color_material_shadow)
                .backgroundDark(R.color.color_dark_material_shadow)
                .fragment(WelcomeProfilesFragment.newInstance())
                .build());

        // Before M this access slide cannot be passed forward, so moving on from it goes through
        // StepCompleteListener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            addSlide(new SimpleSlide.Builder()
                    .layout(R.layout.mi_fragment_simple_slide)
                    .title(R.string.welcome_priority_mode_access)
                    .description(R.string.welcome_priority_mode_access_description)
                    .image(R.drawable.ic_do_not_disturb_white_128dp)
                    .background(R.color.priority_lollipop_access)
                    .backgroundDark(R.color.priority_lollipop_access_dark)
                    .buttonCtaLabel(R.string.allow_access)
                    .buttonCtaClickListener(new NotificationAccessClickListener(this))
                    .scrollable(false)
                    .canGoForward(false)
                    .build());
        }
        // On M and above the permissions fragment is the last slide; its Skip button finishes
        // setup without the required-access check that StepCompleteListener applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            addSlide(new FragmentSlide.Builder()
                    .background(R.color.color_material_shadow)
                    .backgroundDark(R.color.color_dark_material_shadow)
                    .fragment(WelcomePermissionsFragment.newInstance())
                    .buttonCtaLabel(R.string.skip)
                    .buttonCtaClickListener(new FinishClickListener(this))
                    .build());
        }

        // Handles every blocked forward move, which is how the final slide on either version leads
        // to completeSetup.
        addOnNavigationBlockedListener(new StepCompleteListener(this));
    }
}
