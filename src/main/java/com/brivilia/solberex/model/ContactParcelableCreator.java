/*
 * Parcelable creator for Contact: it reads a Contact from the Parcel with a new Parceler
 * IdentityCollection and wraps it in Contact$$Parcelable.
 */
package com.brivilia.solberex.model;

import android.os.Parcel;
import android.os.Parcelable;

class ContactParcelableCreator implements Parcelable.Creator {
	@Override
	public Contact$$Parcelable createFromParcel(Parcel source) {
		return new Contact$$Parcelable(Contact$$Parcelable.read(source, new org.parceler.IdentityCollection()));
	}

	@Override
	public Contact$$Parcelable[] newArray(int size) {
		return new Contact$$Parcelable[size];
	}
}
