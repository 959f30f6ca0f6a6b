/*
 * Opens a time picker preset to the schedule's end time; its END_TIME key must match
 * EditSchedule's endTimeKey, which onTimeSet uses to store the result.
 */
package com.brivilia.solberex.scheduler;

import android.view.View;

import app.dialogs.TimePickerDialog;

class EndTimeClickListener implements View.OnClickListener {

	final EditSchedule editSchedule;

	EndTimeClickListener(EditSchedule editSchedule) {
		this.editSchedule = editSchedule;
	}

	@Override
	public void onClick(View v) {
		TimePickerDialog.newInstance(
				"END_TIME",
				editSchedule.schedule.getEndHour(),
				editSchedule.schedule.getEndMinute()
		).show(editSchedule.getSupportFragmentManager(), "endTimePicker");
	}
}
