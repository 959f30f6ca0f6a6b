/*
 * Completes TimerDialog's apply step when RevenueCat answers. If the demo prompt is still due or a
 * "premium" entitlement is active, it loads both profiles by the spinners' selected item ids. It
 * then starts TimerScheduler with the dialog's untilTime and saves timeIndex as the next default
 * duration. The dialog finishes on every path, so without access or after an error it closes with
 * no timer.
 */
package com.brivilia.solberex.timer;

import android.content.SharedPreferences;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.model.Profile;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

import timer.TimerScheduler;
import app.storage.ProfileDatabaseHelper;
import app.ui.InstallTimeUtils;

class TimerPremiumCallback implements ReceiveCustomerInfoCallback {
    final TimerDialog dialog;

    @Override
    public void onReceived(CustomerInfo customerInfo) {
        String identifier = "premium";
        EntitlementInfo premium = customerInfo.getEntitlements().get(identifier);

        // The demo check comes first, so during the demo period no entitlement is needed.
        if (InstallTimeUtils.shouldShowDemoPrompt(dialog) || (premium != null && premium.isActive())) {
            // Grant user "pro" access
            TimerScheduler scheduler = new TimerScheduler(dialog);
            ProfileDatabaseHelper db = ProfileDatabaseHelper.getInstance(dialog);
            Profile applyProfile = db.getProfile(dialog.mProfileApplySpinner.getSelectedItemId());
            Profile restoreProfile = db.getProfile(dialog.mProfileRestoreSpinner.getSelectedItemId());

            scheduler.start(dialog.untilTime, applyProfile, restoreProfile);
            SharedPreferences prefs = SolbeRexApp.getPreferences();
            SharedPreferences.Editor editor = prefs.edit();
            // TimerDialog.onCreate reads this key on its next fresh start.
            editor.putInt("pref_timer_last_time_position", dialog.timeIndex);

            editor.apply();
        }
        dialog.finish();
    }

    TimerPremiumCallback(TimerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(PurchasesError purchasesError) {
        // Just close without timer
        dialog.finish();
    }
}
