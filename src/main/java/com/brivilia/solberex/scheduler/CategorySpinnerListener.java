/*
 * Keeps the edited schedule's category in step with the category spinner. A selection that differs
 * from the stored type updates both the category image and the type, and reselecting the current
 * position does nothing.
 */
package com.brivilia.solberex.scheduler;

import android.view.View;
import android.widget.AdapterView;

class CategorySpinnerListener implements AdapterView.OnItemSelectedListener {

	final EditSchedule editSchedule;

	CategorySpinnerListener(final EditSchedule editSchedule) {
		this.editSchedule = editSchedule;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (position != editSchedule.schedule.getType()) {
			editSchedule.showCategoryImage(position);
			editSchedule.schedule.setType(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
