/*
 * A broadcast receiver tied to one DialogProfiles instance. Any broadcast it gets makes that
 * dialog's adapter rebind its rows.
 */
package com.brivilia.solberex.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the profile dialog's list when the active profile changes, so the check follows it.
 */
class ProfileChangeReceiver extends BroadcastReceiver {

    final DialogProfiles dialog;

    ProfileChangeReceiver(DialogProfiles dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked, so every broadcast delivered here causes a redraw.
        dialog.adapter.notifyDataSetChanged();
    }
}
