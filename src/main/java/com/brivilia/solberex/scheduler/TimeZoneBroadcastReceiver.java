/*
 * Reschedules alarms when a time zone change alters the current UTC offset. The last seen zone id
 * is kept in the preferences. When none is stored yet, or its offset now differs from the new
 * default zone's, the new id is stored and every alarm, plus the global repeating alarm, is
 * scheduled again.
 */
package com.brivilia.solberex.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brivilia.solberex.SolbeRexApp;

import java.util.TimeZone;

import app.scheduler.AlarmScheduler;

public class TimeZoneBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null) {
			return;
		}
		if(intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
			SharedPreferences preferences = SolbeRexApp.getPreferences();

			String lastTimezoneId = preferences.getString("pref_last_timezone", null);
			String currentTimezoneId = TimeZone.getDefault().getID();
			long now = System.currentTimeMillis();

			if(lastTimezoneId != null) {
				TimeZone lastTimezone = TimeZone.getTimeZone(lastTimezoneId);
				TimeZone currentTimezone = TimeZone.getTimeZone(currentTimezoneId);

				// nothing to reschedule when the offset is unchanged
				if(lastTimezone.getOffset(now) == currentTimezone.getOffset(now)) {
					return;
				}
			}
			// The stored id is updated only on this path, so a switch to a zone with the same
			// offset leaves the old id in place.
			preferences.edit().putString("pref_last_timezone", currentTimezoneId).apply();

			AlarmScheduler alarmScheduler = new AlarmScheduler(context);
			alarmScheduler.rescheduleAll();
			alarmScheduler.scheduleGlobalRepeating();
		}
	}
}
