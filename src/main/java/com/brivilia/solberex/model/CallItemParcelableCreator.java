/*
 * Rebuilds CallItem objects from a Parcel for Android's Parcelable machinery, wrapping each read
 * result in CallItem$$Parcelable, and newArray supplies typed arrays of that wrapper.
 */
package com.brivilia.solberex.model;

import android.os.Parcel;
import android.os.Parcelable;

class CallItemParcelableCreator implements Parcelable.Creator {
	@Override
	public CallItem$$Parcelable createFromParcel(Parcel source) {
		return new CallItem$$Parcelable(CallItem$$Parcelable.read(source, new org.parceler.IdentityCollection()));
	}

	@Override
	public CallItem$$Parcelable[] newArray(int size) {
		return new CallItem$$Parcelable[size];
	}
}
