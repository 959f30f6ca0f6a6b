/*
 * Opens the time picker on a schedule's end time, but only while repeat is 1; the tag is the
 * position plus "-END", so row 3 gives "3-END".
 */
package ui.profile;

import android.view.View;

import com.brivilia.solberex.model.Schedule;

class ScheduleEndClickListener implements View.OnClickListener {

    final ScheduleAdapter adapter;
    final Schedule schedule;
    final int position;


    ScheduleEndClickListener(ScheduleAdapter adapter, Schedule schedule, int position) {
        this.adapter = adapter;
        this.schedule = schedule;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(schedule.getRepeat() == 1){
            int hour = schedule.getEndHour();
            int minute = schedule.getEndMinute();
            adapter.listener.showTimePicker(position + "-END", hour, minute);
        }
    }
}
