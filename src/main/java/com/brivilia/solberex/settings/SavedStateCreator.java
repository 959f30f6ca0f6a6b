/*
 * Rebuilds DialogErasePreference.SavedState objects and arrays from parcels for its CREATOR field,
 * so the dialog state can be restored.
 */
package com.brivilia.solberex.settings;

import android.os.Parcel;
import android.os.Parcelable;

class SavedStateCreator implements Parcelable.Creator {

    public DialogErasePreference.SavedState createFromParcel(Parcel source) {
        return new DialogErasePreference.SavedState(source);
    }

    public DialogErasePreference.SavedState[] newArray(int size) {
        return new DialogErasePreference.SavedState[size];
    }

}
