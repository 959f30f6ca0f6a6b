package app.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.storage.ProfileDatabaseHelper;

import com.brivilia.solberex.model.Schedule;
import com.brivilia.solberex.scheduler.AlarmReceiver;

import java.util.Calendar;
import java.util.List;

public class AlarmScheduler {
    private Context context;

    public AlarmScheduler(Context context) {
        this.context = context;
    }

    private void cancelAlarm(Schedule schedule, boolean isStart, int day, int requestCode) {
        ((AlarmManager) this.context.getSystemService("alarm")).cancel(buildPendingIntent(schedule, isStart, requestCode));
    }

    private PendingIntent buildPendingIntent(Schedule schedule, boolean isStart, int requestCode) {
        Intent intent = new Intent(this.context, AlarmReceiver.class);
        intent.setAction("com.brivilia.solberex.action.SCHEDULE_TRIGGER");
        intent.putExtra("profileID", isStart ? schedule.getStartProfileId() : schedule.getEndProfileId());
        intent.putExtra("com.brivilia.solberex.AlarmReceiver.scheduleID", schedule.getId());
        // FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT
        return PendingIntent.getBroadcast(this.context, requestCode, intent, 201326592);
    }

    private void scheduleExactAlarm(Schedule schedule, boolean isStart, int day, int requestCode) {
        int hour;
        int minute;
        if (isStart) {
            hour = schedule.getStartHour();
            minute = schedule.getStartMinute();
        } else {
            if (ScheduleText.spansMidnight(schedule)) {
                day = (day % 7) + 1;
            }
            hour = schedule.getEndHour();
            minute = schedule.getEndMinute();
        }

        Calendar alarmTime = Calendar.getInstance();
        alarmTime.set(7, day);
        alarmTime.set(11, hour);
        alarmTime.set(12, minute);
        alarmTime.set(13, 0);

        Calendar now = Calendar.getInstance();
        now.add(13, 30);
        if (alarmTime.before(now)) {
            alarmTime.add(5, 7);
        }

        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService("alarm");
        PendingIntent pendingIntent = buildPendingIntent(schedule, isStart, requestCode);
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 31) {
            if (alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExactAndAllowWhileIdle(0, alarmTime.getTimeInMillis(), pendingIntent);
            }
        } else if (sdk >= 23) {
            alarmManager.setExactAndAllowWhileIdle(0, alarmTime.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.setExact(0, alarmTime.getTimeInMillis(), pendingIntent);
        }
    }

    private void scheduleDay(Schedule schedule, int i) {
        scheduleStartAlarm(schedule, i);
        scheduleEndAlarm(schedule, i);
    }

    private void scheduleEndAlarm(Schedule schedule, int day) {
        if (schedule.getEndProfileId() < 0) {
            return;
        }

        // Request code: schedule id followed by the day number twice
        int alarmId = Integer.valueOf(String.valueOf(schedule.getId()) + String.valueOf(day + 1) + String.valueOf(day + 1));
        if (schedule.getRepeat() == 1 && schedule.getDayState(day) == '\u0001') {
            scheduleExactAlarm(schedule, false, day + 1, alarmId);
        } else {
            cancelAlarm(schedule, false, day + 1, alarmId);
        }
    }

    private void scheduleStartAlarm(Schedule schedule, int day) {
        // Request code: schedule id followed by 0 and the day number
        int alarmId = Integer.valueOf(String.valueOf(schedule.getId()) + "0" + String.valueOf(day + 1));
        if (schedule.getRepeat() == 1 && schedule.getDayState(day) == '\u0001') {
            scheduleExactAlarm(schedule, true, day + 1, alarmId);
        } else {
            cancelAlarm(schedule, true, day + 1, alarmId);
        }
    }

    public void rescheduleById(long id) {
        scheduleAllDays(ProfileDatabaseHelper.getInstance(this.context).getSchedule(id));
    }

    public void rescheduleAll() {
        for (Schedule schedule : (List<Schedule>) ProfileDatabaseHelper.getInstance(this.context).getSchedules()) {
            scheduleAllDays(schedule);
        }
    }

    public void scheduleGlobalRepeating() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);

        Intent intent = new Intent(this.context, AlarmReceiver.class);
        intent.setAction("com.brivilia.solberex.action.GLOBAL_REPEATING_SCHEDULE");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 99, intent, 201326592);
        ((AlarmManager) this.context.getSystemService("alarm")).setRepeating(0, calendar.getTimeInMillis(), 86400000, pendingIntent);
    }

    public void scheduleAllDays(Schedule schedule) {
        for (int i = 0; i < 7; i++) {
            scheduleDay(schedule, i);
        }
    }

    public void scheduleEndAllDays(Schedule schedule) {
        for (int i = 0; i < 7; i++) {
            scheduleEndAlarm(schedule, i);
        }
    }

    public void scheduleStartAllDays(Schedule schedule) {
        for (int i = 0; i < 7; i++) {
            scheduleStartAlarm(schedule, i);
        }
    }
}
