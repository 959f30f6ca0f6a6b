/*
 * Serializes a GroupContact to a Parcel and back: size, the disabled and favourite flags, volume,
 * ringtone, group id, name, the vibrate flag and id. The static write fixes this order, and read
 * must mirror it field for field because the Parcel holds values only. One IdentityCollection per
 * pass records what has been written or built, so a repeated object costs only its key.
 */
package com.brivilia.solberex.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GroupContact$$Parcelable implements Parcelable, ParcelWrapper<GroupContact> {
    /**
     * Android looks up this field by name to recreate the wrapper.
     */
    public static final Parcelable.Creator CREATOR = new GroupContactParcelableCreator();
    private GroupContact groupContact$$0;

    public GroupContact$$Parcelable(GroupContact contact) {
        this.groupContact$$0 = contact;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh collection per call means identities do not carry across separate writes.
        write(this.groupContact$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(GroupContact contact, Parcel parcel, int flags, IdentityCollection identityMap) {
        int key = identityMap.getKey(contact);
        if (key != -1) {
            // Already written: only its key is stored
            parcel.writeInt(key);
        } else {
            // The key goes first, then the nine fields.
            parcel.writeInt(identityMap.put(contact));
            parcel.writeInt(contact.getSize());
            // Booleans travel as ints, 1 or 0.
            parcel.writeInt(contact.isDisabled()?1:0);
            parcel.writeInt(contact.isFavourite()?1:0);
            parcel.writeInt(contact.getVolume());
            parcel.writeString(contact.getCustomRingtone());
            parcel.writeLong(contact.getGroupId());
            parcel.writeString(contact.getName());
            parcel.writeInt(contact.isVibrate()?1:0);
            parcel.writeLong(contact.getId());
        }
    }

    @Override
    public GroupContact getParcel() {
        return this.groupContact$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the key first. A known, finished key returns the existing object; otherwise a new one
     * is built from the next nine values, and any flag value other than 1 reads as false.
     */
    public static GroupContact read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved but unfinished instance means a reference cycle
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return identityMap.get(identity);
            }
        } else {
            int reservation = identityMap.reserve();
            GroupContact contact = new GroupContact();
            // Reserving the slot before reading marks the object as under construction, which is
            // what the loop check tests.
            identityMap.put(reservation, contact);
            contact.setSize(parcel.readInt());
            contact.setDisabled(parcel.readInt() == 1);
            contact.setFavourite(parcel.readInt() == 1);
            contact.setVolume(parcel.readInt());
            contact.setCustomRingtone(parcel.readString());
            contact.setGroupId(parcel.readLong());
            contact.setName(parcel.readString());
            contact.setVibrate(parcel.readInt() == 1);
            contact.setId(parcel.readLong());
            // From here on, the finished object answers later references to this key.
            identityMap.put(identity, contact);
            return contact;
        }
    }
}
