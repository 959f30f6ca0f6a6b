/*
 * Turns a schedule on or off from its row switch. It sets repeat to 1 or 0, fades the card to half
 * opacity when off, flags the listener as needing a sync, and rescheduling alarms for all days
 * with the updated schedule.
 */
package ui.profile;

import android.widget.CompoundButton;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.model.Schedule;

import app.scheduler.AlarmScheduler;

class ScheduleCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ScheduleAdapter adapter;
    final Schedule schedule;
    final ScheduleRowHolder holder;


    ScheduleCheckedListener(ScheduleAdapter adapter, Schedule schedule, ScheduleRowHolder holder) {
        this.adapter = adapter;
        this.schedule = schedule;
        this.holder = holder;
    }


    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        // Returning early when repeat already matches makes a check change that agrees with the
        // stored state do nothing, so alarms and the sync flag are left alone.
        if(isChecked){
            if(schedule.getRepeat() == 1){
                return;
            }
            holder.cardView.setAlpha(1f);
            schedule.setRepeat(1);
            adapter.listener.setNeedsSync(true);
            new AlarmScheduler(SolbeRexApp.getAppContext())
                    .scheduleAllDays(schedule);
            // Only turning the schedule on shows a toast, built from the schedule_set text and the
            // formatted start time.
            SolbeRexApp.showToast(adapter.context.getResources().getString(R.string.schedule_set) + " " + schedule.formatStartTime());
        }else{
            if(schedule.getRepeat() == 0){
                return;
            }
            holder.cardView.setAlpha(0.5f);
            schedule.setRepeat(0);
            adapter.listener.setNeedsSync(true);
            new AlarmScheduler(SolbeRexApp.getAppContext())
                    .scheduleAllDays(schedule);
        }
    }
}
