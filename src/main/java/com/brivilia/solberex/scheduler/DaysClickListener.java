/*
 * Opens the days-of-the-week multi-choice dialog pre-checked from the activity's day list and
 * attaches the days listener before showing it. The DAYS_OF_THE_WEEK tag lets EditSchedule find
 * the dialog again after recreation and reattach a listener.
 */
package com.brivilia.solberex.scheduler;

import android.view.View;

import com.brivilia.solberex.R;

import app.dialogs.MultiChoiceDialog;

class DaysClickListener implements View.OnClickListener {

	final EditSchedule editSchedule;

	DaysClickListener(final EditSchedule editSchedule) {
		this.editSchedule = editSchedule;
	}

	@Override
	public void onClick(View v) {
		MultiChoiceDialog dialog = MultiChoiceDialog.newInstance(
				editSchedule.getString(R.string.days_of_the_week),
				R.array.days_of_the_week,
				editSchedule.getString(R.string.ok),
				editSchedule.days
		);
		editSchedule.addDaysListener(dialog);
		dialog.show(editSchedule.getSupportFragmentManager(), "DAYS_OF_THE_WEEK");
	}
}
