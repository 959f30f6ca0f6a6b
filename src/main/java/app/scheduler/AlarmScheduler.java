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
        ((AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE)).cancel(buildPendingIntent(schedule, isStart, requestCode));
    }

    private PendingIntent buildPendingIntent(Schedule schedule, boolean isStart, int requestCode) {
        Intent intent = new Intent(this.context, AlarmReceiver.class);
        intent.setAction("com.brivilia.solberex.action.SCHEDULE_TRIGGER");
        intent.putExtra("profileID", isStart ? schedule.getStartProfileId() : schedule.getEndProfileId());
        intent.putExtra("com.brivilia.solberex.AlarmReceiver.scheduleID", schedule.getId());
        return PendingIntent.getBroadcast(this.context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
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
        alarmTime.set(Calendar.DAY_OF_WEEK, day);
        alarmTime.set(Calendar.HOUR_OF_DAY, hour);
        alarmTime.set(Calendar.MINUTE, minute);
        alarmTime.set(Calendar.SECOND, 0);

        Calendar now = Calendar.getInstance();
        now.add(Calendar.SECOND, 30);
        if (alarmTime.before(now)) {
            alarmTime.add(Calendar.DATE, 7);
        }

        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = buildPendingIntent(schedule, isStart, requestCode);
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 31) {
            if (alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
            }
        } else if (sdk >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
        }
    }

    private void scheduleDay(Schedule schedule, int day) {
        scheduleStartAlarm(schedule, day);
        scheduleEndAlarm(schedule, day);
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
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        Intent intent = new Intent(this.context, AlarmReceiver.class);
        intent.setAction("com.brivilia.solberex.action.GLOBAL_REPEATING_SCHEDULE");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 99, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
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
