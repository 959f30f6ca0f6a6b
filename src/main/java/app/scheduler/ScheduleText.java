package app.scheduler;

import android.content.Context;

import com.brivilia.solberex.R;
import com.brivilia.solberex.model.Schedule;

import java.util.Calendar;

public class ScheduleText {
    public static String describeDays(Context context, Schedule schedule) {
        String output = "";
        int sunday = 0;
        int everyDay = 1;

        for (int i = 0; i < 7; i++) {
            if (schedule.getDayState(i) == '\u0001') {
                switch (i) {
                    case 0:
                        sunday = 1;
                        continue;
                    case 1:
                        output = output + context.getResources().getString(R.string.mon) + ", ";
                        break;
                    case 2:
                        output = output + context.getResources().getString(R.string.tue) + ", ";
                        break;
                    case 3:
                        output = output + context.getResources().getString(R.string.wed) + ", ";
                        break;
                    case 4:
                        output = output + context.getResources().getString(R.string.thu) + ", ";
                        break;
                    case 5:
                        output = output + context.getResources().getString(R.string.fri) + ", ";
                        break;
                    case 6:
                        output = output + context.getResources().getString(R.string.sat) + ", ";
                        break;
                    default:
                        break;
                }
            } else {
                everyDay = 0;
            }
        }
        if (sunday != 0) {
            if (Calendar.getInstance().getFirstDayOfWeek() == Calendar.SUNDAY) {
                output = context.getResources().getString(R.string.sun) + ", " + output;
            } else {
                output = output + context.getResources().getString(R.string.sun) + ", ";
            }
        }
        if (everyDay != 0) {
            return context.getResources().getString(R.string.every_day);
        }
        if (output.equals("")) {
            return context.getResources().getString(R.string.never);
        }
        return output.substring(0, output.length() - 2);
    }

    public static boolean spansMidnight(Schedule schedule) {
        Calendar temp = Calendar.getInstance();
        temp.set(Calendar.HOUR_OF_DAY, schedule.getStartHour());
        temp.set(Calendar.MINUTE, schedule.getStartMinute());
        Calendar startTime = (Calendar) temp.clone();
        temp.set(Calendar.HOUR_OF_DAY, schedule.getEndHour());
        temp.set(Calendar.MINUTE, schedule.getEndMinute());
        if (startTime.after(temp.clone())) {
            return true;
        }
        return false;
    }
}
