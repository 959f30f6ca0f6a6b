/*
 * Rebuilds Schedule objects from a Parcel for Android's Parcelable mechanism, and newArray gives
 * the typed arrays the framework asks for.
 */
package com.brivilia.solberex.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a Schedule in the order Schedule.writeToParcel writes it.
 */
class ScheduleCreator implements Parcelable.Creator<Schedule> {
	@Override
	public Schedule createFromParcel(Parcel source) {
		// Each read must match the writer's type sequence exactly, because one change shifts every
		// later field.
		return new Schedule(source.readLong(), source.readInt(), source.readString(),
				source.readLong(), source.readLong(), source.readInt(), source.readInt(),
				source.readInt(), source.readInt(), source.readString(), source.readInt());
	}

	@Override
	public Schedule[] newArray(int size) {
		return new Schedule[size];
	}
}
