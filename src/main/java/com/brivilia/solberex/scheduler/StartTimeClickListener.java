/*
 * Opens a time picker preset to the schedule's start hour and minute; its START_TIME key must
 * match EditSchedule's startTimeKey so that onTimeSet stores the result as the start time.
 */
package com.brivilia.solberex.scheduler;

import android.view.View;

import app.dialogs.TimePickerDialog;

class StartTimeClickListener implements View.OnClickListener {

	final EditSchedule editSchedule;

	StartTimeClickListener(EditSchedule editSchedule) {
		this.editSchedule = editSchedule;
	}

	@Override
	public void onClick(View v) {
		TimePickerDialog.newInstance(
				"START_TIME",
				editSchedule.schedule.getStartHour(),
				editSchedule.schedule.getStartMinute()
		).show(editSchedule.getSupportFragmentManager(), "startTimePicker");
	}
}
