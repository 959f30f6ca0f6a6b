package com.brivilia.solberex.settings;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Parcelled state of the erase dialog: whether it was open and its own saved bundle.
 */
class DialogErasePreference$SavedState extends Preference.BaseSavedState {
    public static final Parcelable.Creator CREATOR = new SavedStateCreator();
    Bundle dialogState;
    boolean wasShowing;

    public DialogErasePreference$SavedState(Parcel source) {
        super(source);
        // Fields are read in the order writeToParcel writes them: flag first, then bundle.
        this.wasShowing = source.readInt() == 1;
        this.dialogState = source.readBundle();
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.wasShowing ? 1 : 0);
        dest.writeBundle(this.dialogState);
    }

    /**
     * Used when saving. The caller sets both fields afterwards.
     */
    public DialogErasePreference$SavedState(Parcelable superState) {
        super(superState);
    }
}
