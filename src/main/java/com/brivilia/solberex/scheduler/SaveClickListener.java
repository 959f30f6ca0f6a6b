/*
 * Forwards a save click to EditSchedule.saveSchedule, which checks, stores and schedules the
 * edited schedule.
 */
package com.brivilia.solberex.scheduler;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

	final EditSchedule editSchedule;

	SaveClickListener(final EditSchedule editSchedule) {
		this.editSchedule = editSchedule;
	}

	@Override
	public void onClick(View v) {
		editSchedule.saveSchedule();
	}
}
