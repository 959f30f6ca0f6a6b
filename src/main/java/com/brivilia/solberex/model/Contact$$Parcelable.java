/*
 * Turns a Contact into a flat Parcel sequence and back. writeToParcel starts a fresh
 * IdentityCollection and calls the static write. That method emits only the key of an instance
 * already written in this pass; otherwise it emits a new key followed by ten fields. read consumes
 * that same sequence, so the two lists must stay in step.
 */
package com.brivilia.solberex.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Contact, covering the name, group id and custom ringtone inherited from
 * CallItem, and its contact id.
 */
public class Contact$$Parcelable implements Parcelable, ParcelWrapper<Contact> {
    /**
     * Android finds this field by name when unmarshalling the wrapper.
     */
    public static final Parcelable.Creator CREATOR = new ContactParcelableCreator();
    private Contact contact$$0;

    public Contact$$Parcelable(Contact contact) {
        this.contact$$0 = contact;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new collection per call keeps keys local to this one write.
        write(this.contact$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Contact contact, Parcel parcel, int flags, IdentityCollection identityMap) {
        int key = identityMap.getKey(contact);
        if (key != -1) {
            // Already written: only its key is stored
            parcel.writeInt(key);
        } else {
            // The key returned by put is written before the fields so read can tell a first
            // occurrence from a repeat.
            parcel.writeInt(identityMap.put(contact));
            parcel.writeInt(contact.getVolume());
            parcel.writeString(contact.getPhotoData());
            parcel.writeString(contact.getLookupKey());
            // true becomes 1 and false becomes 0; read turns only 1 back into true.
            parcel.writeInt(contact.isReject()?1:0);
            parcel.writeInt(contact.isVibrate()?1:0);
            // getId here is the id Contact keeps itself, separate from the contact id written
            // last.
            parcel.writeLong(contact.getId());
            parcel.writeString(contact.getCustomRingtone());
            parcel.writeLong(contact.getGroupId());
            parcel.writeString(contact.getName());
            parcel.writeLong(contact.getContactID());
        }
    }

    @Override
    public Contact getParcel() {
        return this.contact$$0;
    }

    @Override
    public int describeContents() {
        // Nothing in the parcel is a file descriptor.
        return 0;
    }

    /**
     * Mirrors write(): int volume, two strings, two 1/0 ints, a long id, a string, a long, a
     * string and the long contact id. Only 1 reads as true.
     */
    public static Contact read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved but unfinished instance means a reference cycle
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return identityMap.get(identity);
            }
        } else {
            // The blank Contact is filed under a reservation first, so a lookup of it while its
            // fields are still being read is caught as a loop.
            int reservation = identityMap.reserve();
            Contact contact = new Contact();
            identityMap.put(reservation, contact);
            contact.setVolume(parcel.readInt());
            contact.setPhotoData(parcel.readString());
            contact.setLookupKey(parcel.readString());
            contact.setReject(parcel.readInt() == 1);
            contact.setVibrate(parcel.readInt() == 1);
            contact.setId(parcel.readLong());
            contact.setCustomRingtone(parcel.readString());
            contact.setGroupId(parcel.readLong());
            contact.setName(parcel.readString());
            contact.setContactID(parcel.readLong());
            // Refiling under the stream's key makes later references to it return this same
            // object.
            identityMap.put(identity, contact);
            return contact;
        }
    }
}
