/*
 * Takes the days chosen in the dialog, rewrites the activity's day list and the schedule's
 * seven-character day mask from them, then refreshes the dates button text.
 */
package com.brivilia.solberex.scheduler;

import android.widget.TextView;

import app.dialogs.DaysChangeListener;
import app.scheduler.ScheduleText;

class DaysSelectedListener implements DaysChangeListener {

	final EditSchedule editSchedule;

	DaysSelectedListener(final EditSchedule editSchedule) {
		this.editSchedule = editSchedule;
	}

	@Override
	public void onDaysChanged(final Integer[] selectedDays) {
		editSchedule.days.clear();
		// The mask is reset to all zeros first so that unchecked days are cleared; selecting 1 and
		// 3, for example, leaves only the flags at indexes 1 and 3 set.
		editSchedule.schedule.setDays(new StringBuilder("0000000"));
		for (int k = 0; k < selectedDays.length; k++) {
			editSchedule.days.add(k, selectedDays[k]);
			editSchedule.schedule.setDayFlag(selectedDays[k], 1);
		}
		TextView datesButton = editSchedule.datesButton;
		datesButton.setText(ScheduleText.describeDays(editSchedule, editSchedule.schedule));
	}
}
