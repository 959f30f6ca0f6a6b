/*
 * Forwards a click to the owning ScheduleAdapter's listener, asking it to open the edit screen for
 * the schedule captured at construction.
 */
package ui.profile;

import android.view.View;

import com.brivilia.solberex.model.Schedule;

class ScheduleClickListener implements View.OnClickListener {
    final Schedule schedule;
    final ScheduleAdapter owner;

    ScheduleClickListener(ScheduleAdapter owner, Schedule schedule) {
        this.owner = owner;
        this.schedule = schedule;
    }

    @Override
    public void onClick(View view) {
        owner.listener.openEditSchedule( this.schedule );
    }
}
