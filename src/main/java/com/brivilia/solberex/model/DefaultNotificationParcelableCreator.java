/*
 * Recreates DefaultNotification values from a Parcel by reading through
 * DefaultNotification$$Parcelable with a fresh IdentityCollection on each call, and allocates
 * arrays of that wrapper type on request.
 */
package com.brivilia.solberex.model;

import android.os.Parcel;
import android.os.Parcelable;

class DefaultNotificationParcelableCreator implements Parcelable.Creator {
	@Override
	public DefaultNotification$$Parcelable createFromParcel(Parcel source) {
		return new DefaultNotification$$Parcelable(DefaultNotification$$Parcelable.read(source, new org.parceler.IdentityCollection()));
	}

	@Override
	public DefaultNotification$$Parcelable[] newArray(int size) {
		return new DefaultNotification$$Parcelable[size];
	}
}
