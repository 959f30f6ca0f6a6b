/*
 * When the demo-mode dialog is dismissed, stores false under its preference key. updatePremiumUi
 * then stops showing that dialog on later demo-mode updates.
 */
package com.brivilia.solberex;

import android.content.SharedPreferences;

import dialogs.DismissListener;

class DemoDismissListener implements DismissListener {
    final MainActivity activity;
    final SharedPreferences preferences;

    DemoDismissListener(MainActivity mainActivity, SharedPreferences sharedPreferences) {
        this.activity = mainActivity;
        this.preferences = sharedPreferences;
    }

    @Override
    public void onDismiss() {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean("pref_important_msg_demo_mode_dialog", false);
        editor.apply();
    }
}
