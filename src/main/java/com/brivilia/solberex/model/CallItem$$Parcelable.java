/*
 * Serialises a CallItem into a Parcel and back. Items are tracked in an IdentityCollection, so an
 * item met twice in one parcel is written once and later referenced by its key. write and read
 * must keep the same field order.
 */
package com.brivilia.solberex.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper covering CallItem's volume, ringtone, group id, name, vibrate and id.
 */
public class CallItem$$Parcelable implements Parcelable, ParcelWrapper<CallItem> {
    /**
     * Android looks this static field up by name to recreate the object from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new CallItemParcelableCreator();
    /**
     * The wrapped item, handed back unchanged by getParcel.
     */
    private CallItem callItem$$0;

    public CallItem$$Parcelable(CallItem callItem) {
        this.callItem$$0 = callItem;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh identity collection for each top-level write, so keys refer only within this
        // parcel.
        write(this.callItem$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(CallItem callItem, Parcel parcel, int flags, IdentityCollection identityMap) {
        int key = identityMap.getKey(callItem);
        if (key != -1) {
            // Already written: only its key is stored
            parcel.writeInt(key);
        } else {
            // read() reads the same sequence
            parcel.writeInt(identityMap.put(callItem));
            parcel.writeInt(callItem.getVolume());
            parcel.writeString(callItem.getCustomRingtone());
            parcel.writeLong(callItem.getGroupId());
            parcel.writeString(callItem.getName());
            // The boolean goes as int 1 or 0; read treats only 1 as true.
            parcel.writeInt(callItem.isVibrate()?1:0);
            // profileID is not written, so an item read back has profileID 0.
            parcel.writeLong(callItem.getId());
        }
    }

    @Override
    public CallItem getParcel() {
        return this.callItem$$0;
    }

    @Override
    public int describeContents() {
        // 0: the contents carry no file descriptors.
        return 0;
    }

    public static CallItem read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved but unfinished instance means a reference cycle
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return identityMap.get(identity);
            }
        } else {
            // The slot is reserved before the fields are read, so a reference back to this
            // identity would find it reserved and raise the loop error.
            int reservation = identityMap.reserve();
            CallItem callItem = new CallItem();
            identityMap.put(reservation, callItem);
            callItem.setVolume(parcel.readInt());
            callItem.setCustomRingtone(parcel.readString());
            callItem.setGroupId(parcel.readLong());
            callItem.setName(parcel.readString());
            callItem.setVibrate(parcel.readInt() == 1);
            callItem.setId(parcel.readLong());
            // Mapped under the key read from the parcel, so later references with that key return
            // this same instance.
            identityMap.put(identity, callItem);
            return callItem;
        }
    }
}
