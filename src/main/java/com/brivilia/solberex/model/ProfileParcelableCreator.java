/*
 * Parcelable creator for Profile: it reads one Profile through Profile$$Parcelable.read with a
 * fresh IdentityCollection and returns it wrapped, and newArray sizes typed arrays.
 */
package com.brivilia.solberex.model;

import android.os.Parcel;
import android.os.Parcelable;

class ProfileParcelableCreator implements Parcelable.Creator {
	@Override
	public Profile$$Parcelable createFromParcel(Parcel source) {
		return new Profile$$Parcelable(Profile$$Parcelable.read(source, new org.parceler.IdentityCollection()));
	}

	@Override
	public Profile$$Parcelable[] newArray(int size) {
		return new Profile$$Parcelable[size];
	}
}
