/*
 * Opens the time picker on a schedule's start time, but only while repeat is 1; the tag is the
 * position plus "-START", so row 0 gives "0-START".
 */
package ui.profile;

import android.view.View;

import com.brivilia.solberex.model.Schedule;

class ScheduleStartClickListener implements View.OnClickListener {

    final ScheduleAdapter adapter;
    final Schedule schedule;
    final int position;


    ScheduleStartClickListener(ScheduleAdapter adapter, Schedule schedule, int position) {
        this.adapter = adapter;
        this.schedule = schedule;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(schedule.getRepeat() == 1){
            int hour = schedule.getStartHour();
            int minute = schedule.getStartMinute();
            adapter.listener.showTimePicker(position + "-START", hour, minute);
        }
    }
}
