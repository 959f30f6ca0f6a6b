/*
 * Closes the schedule editor from the toolbar icon without calling saveSchedule, so no result is
 * set and nothing is scheduled.
 */
package com.brivilia.solberex.scheduler;

import android.view.View;

class ToolbarNavigationClickListener implements View.OnClickListener {

	final EditSchedule editSchedule;

	ToolbarNavigationClickListener(final EditSchedule editSchedule) {
		this.editSchedule = editSchedule;
	}

	@Override
	public void onClick(View v) {
		editSchedule.finish();
	}
}
