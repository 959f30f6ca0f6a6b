package com.brivilia.solberex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;

public class Schedule implements Parcelable, Cloneable {

    private long id;
    private int type;
    private String name;
    private long startProfileId;
    private long endProfileId;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private int repeat;
    private StringBuilder days;

    public Schedule(long id, int type, String name, long startProfileId, long endProfileId, int startHour, int startMinute, int endHour, int endMinute, String days, int repeat) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.startProfileId = startProfileId;
        this.endProfileId = endProfileId;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.days = new StringBuilder(days);

        this.repeat = repeat;
    }

    public boolean startsBefore(Schedule schedule) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.HOUR_OF_DAY, this.getStartHour());
        calendar1.set(Calendar.MINUTE, this.getStartMinute());
        Calendar calendar2 = (Calendar) calendar1.clone();
        calendar2.set(Calendar.HOUR_OF_DAY, schedule.getStartHour());
        calendar2.set(Calendar.MINUTE, schedule.getStartMinute());
        return calendar1.before(calendar2);
    }

    public String formatStartTime() {
        String hrs = String.valueOf(this.getStartHour()).length() == 1 ? "0" + String.valueOf(this.getStartHour()) : String.valueOf(this.getStartHour());
        String minutes = String.valueOf(this.getStartMinute()).length() == 1 ? "0" + String.valueOf(this.getStartMinute()) : String.valueOf(this.getStartMinute());

        return hrs + ":" + minutes;
    }

    public String formatEndTime() {
        String hrs = String.valueOf(this.getEndHour()).length() == 1 ? "0" + String.valueOf(this.getEndHour()) : String.valueOf(this.getEndHour());
        String minutes = String.valueOf(this.getEndMinute()).length() == 1 ? "0" + String.valueOf(this.getEndMinute()) : String.valueOf(this.getEndMinute());
        return hrs + ":" + minutes;
    }

    public ArrayList getSelectedDays() {
        ArrayList selectedDays = new ArrayList();

        for (int i = 0; i < days.length(); i++) {
            if (getDayState(i) == '\u0001') {
                selectedDays.add(i);
            }
        }
        return selectedDays;
    }

    public static final Parcelable.Creator CREATOR = new ScheduleCreator();

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeLong(id);
        out.writeInt(type);
        out.writeString(name);
        out.writeLong(startProfileId);
        out.writeLong(endProfileId);
        out.writeInt(startHour);
        out.writeInt(startMinute);
        out.writeInt(endHour);
        out.writeInt(endMinute);
        out.writeString(days.toString());
        out.writeInt(repeat);
    }

    public Schedule() {
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDayFlag(int index, int flag) {
        days.replace(index, index + 1, String.valueOf(flag));
    }

    public void setDays(StringBuilder days) {
        this.days = days;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public void setEndProfileId(long endProfileId) {
        this.endProfileId = endProfileId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public void setStartProfileId(long startProfileId) {
        this.startProfileId = startProfileId;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
            ((Schedule) o).days = new StringBuilder(days);
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    // Returns the char value 1 for a selected day and 0 otherwise
    public char getDayState(int index) {
        if (days.charAt(index) == '1') {
            return '\u0001';
        } else {
            return '\0';
        }
    }

    public String getDaysString() {
        return days.toString();
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public long getEndProfileId() {
        return endProfileId;
    }

    public long getId() {
        return id;
    }


    public String getName() {
        return name;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public long getStartProfileId() {
        return startProfileId;
    }

    public int getRepeat() {
        return repeat;
    }
}
