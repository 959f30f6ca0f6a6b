/*
 * Builds App$$Parcelable wrappers by reading a Parcel with a new identity collection, and
 * allocates empty typed arrays for Parcelable array unmarshalling.
 */
package com.brivilia.solberex.model;

import android.os.Parcel;
import android.os.Parcelable;

class AppParcelableCreator implements Parcelable.Creator<App$$Parcelable> {
    @Override
@SuppressWarnings("unused")
    public App$$Parcelable createFromParcel(Parcel parcel) {
            return new App$$Parcelable(App$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
            }

    @Override
    public App$$Parcelable[] newArray(int size) {
            return new App$$Parcelable[size];
            }
    }
