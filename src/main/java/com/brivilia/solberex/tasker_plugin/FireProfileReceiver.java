/*
 * Carries out the plug-in action when the host fires it. It accepts only the FIRE_SETTING
 * broadcast and passes the intent and its bundle through TaskerIntentHelper and
 * TaskerBundleChecker. It then reads the stored profile id and looks it up in
 * ProfileDatabaseHelper. A matching profile goes to ProfileApplier with the activation text;
 * otherwise the user gets a warning notification.
 */
package com.brivilia.solberex.tasker_plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivilia.solberex.R;
import com.brivilia.solberex.model.Profile;

import actions.ProfileNotification;
import app.profiles.ProfileApplier;
import app.storage.ProfileDatabaseHelper;
import tasker.TaskerBundleChecker;
import tasker.TaskerIntentHelper;

public class FireProfileReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (!"com.twofortyfouram.locale.intent.action.FIRE_SETTING".equals(intent.getAction()))
        {
            return;
        }

        TaskerIntentHelper.validateIntent(intent);

        Bundle bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        TaskerIntentHelper.validateBundle(bundle);

        // An invalid bundle ends the call silently, without the warning that a missing profile
        // produces.
        if (!TaskerBundleChecker.isBundleValid(bundle)) {
            return;
        }

        long profileId = bundle.getLong("com.brivilia.solberex.extra.LONG_PROFILE_ID");

        Profile profile = ProfileDatabaseHelper.getInstance(context).getProfile(profileId);

        // A null result and a profile whose id differs from the requested one are both treated as
        // missing.
        if (profile != null && profile.getId() == profileId)
        {
            ProfileApplier.checkSubscriptionAndApply(profile, 6, context.getString(R.string.notification_activated_tasker));
        }
        else
        {
            ProfileNotification notification = new ProfileNotification(context, 1000,
                    context.getString(R.string.tasker_warning_title),
                    context.getString(R.string.tasker_warning_content));

            notification.post();
        }
    }
}
