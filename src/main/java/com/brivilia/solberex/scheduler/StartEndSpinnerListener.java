/*
 * Applies the chosen start/end option to the end-time controls, except when only one profile
 * exists, where initViews has already locked them to start only.
 */
package com.brivilia.solberex.scheduler;

import android.view.View;
import android.widget.AdapterView;

class StartEndSpinnerListener implements AdapterView.OnItemSelectedListener {

	final EditSchedule editSchedule;

	StartEndSpinnerListener(EditSchedule editSchedule) {
		this.editSchedule = editSchedule;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(!editSchedule.isSingleProfile) {
			editSchedule.updateTimeControls(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
