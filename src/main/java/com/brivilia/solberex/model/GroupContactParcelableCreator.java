/*
 * Parcelable creator for GroupContact: each createFromParcel call reads with its own new
 * IdentityCollection, so separate parcels never share identity tracking.
 */
package com.brivilia.solberex.model;

import android.os.Parcel;
import android.os.Parcelable;

class GroupContactParcelableCreator implements Parcelable.Creator {
	@Override
	public GroupContact$$Parcelable createFromParcel(Parcel source) {
		return new GroupContact$$Parcelable(GroupContact$$Parcelable.read(source, new org.parceler.IdentityCollection()));
	}

	@Override
	public GroupContact$$Parcelable[] newArray(int size) {
		return new GroupContact$$Parcelable[size];
	}
}
