/*
 * Handles three alarm broadcasts. A schedule trigger or a timer restore carries a profile id, and
 * the profile is loaded and applied with a notification text holding the current hour and minute.
 * A schedule trigger also asks AlarmScheduler to reschedule its schedule by id. The global
 * repeating broadcast reschedules every alarm and records when it ran in the shared preferences.
 * Broadcasts with no action, an unknown action or no profile id are ignored.
 */
package com.brivilia.solberex.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.model.Profile;

import java.util.Calendar;

import app.profiles.ProfileApplier;
import app.scheduler.AlarmScheduler;
import app.storage.ProfileDatabaseHelper;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null || intent.getAction() == null) {
			return;
		}
		if(	intent.getAction().equals("com.brivilia.solberex.action.SCHEDULE_TRIGGER") ||
				intent.getAction().equals("com.brivilia.solberex.action.TIMER_RESTORE")) {

			// A missing extra yields -1, which stops processing before any database access.
			long profileId = intent.getLongExtra("profileID", -1);
			if(profileId == -1) {
				return;
			}
			ProfileDatabaseHelper dbHelper = ProfileDatabaseHelper.getInstance(context);
			Profile profile = dbHelper.getProfile(profileId);
			// getProfile returns null when the profile was deleted.
			if(profile == null) {
				return;
			}
			// The hour and minute are read at delivery time, so the notification shows when the
			// profile was actually applied.
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int min = c.get(Calendar.MINUTE);

			if (intent.getAction().equals("com.brivilia.solberex.action.SCHEDULE_TRIGGER")) {

				ProfileApplier.checkSubscriptionAndApply(profile, 5,
						String.format(context.getString(R.string.notification_activated_scheduler), hour, min));

				// The schedule id comes from its own extra, and -1 is passed on to rescheduleById
				// when it is absent.
				long scheduleId = intent.getLongExtra("com.brivilia.solberex.AlarmReceiver.scheduleID", -1);
				new AlarmScheduler(context).rescheduleById(scheduleId);

			} else if (intent.getAction().equals("com.brivilia.solberex.action.TIMER_RESTORE")) {

				ProfileApplier.checkSubscriptionAndApply(profile, 4,
						String.format(context.getString(R.string.notification_restored_timer), hour, min));

			}
		} else if(intent.getAction().equals("com.brivilia.solberex.action.GLOBAL_REPEATING_SCHEDULE")) {
			new AlarmScheduler(context).rescheduleAll();

			SharedPreferences.Editor editor = SolbeRexApp.getPreferences().edit();
			// Stores the current epoch milliseconds as the time of the last global run.
			editor.putLong("pref_global_repeating_schedule", Calendar.getInstance().getTimeInMillis());
			editor.apply();
		}
	}
}
