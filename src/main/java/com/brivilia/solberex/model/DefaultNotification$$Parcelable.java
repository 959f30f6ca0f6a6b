/*
 * Writes a DefaultNotification to a Parcel and reads it back: the profile id, the sound,
 * screen-off and vibrate flags, and the id, in that order. The static write and read each use an
 * IdentityCollection, so a repeated instance is stored once and later only by its key. read must
 * consume the fields in exactly the order write produced them.
 */
package com.brivilia.solberex.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DefaultNotification$$Parcelable implements Parcelable, ParcelWrapper<DefaultNotification> {
    /**
     * Android locates this field by name to recreate the wrapper.
     */
    public static final Parcelable.Creator CREATOR = new DefaultNotificationParcelableCreator();
    private DefaultNotification defaultNotification$$0;

    public DefaultNotification$$Parcelable(DefaultNotification notification) {
        this.defaultNotification$$0 = notification;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Starts a new collection, so keys are valid only within this write.
        write(this.defaultNotification$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(DefaultNotification notification, Parcel parcel, int flags, IdentityCollection identityMap) {
        int key = identityMap.getKey(notification);
        if (key != -1) {
            // Already written: only its key is stored
            parcel.writeInt(key);
        } else {
            // Writing the key first lets read tell new instances from repeats.
            parcel.writeInt(identityMap.put(notification));
            parcel.writeLong(notification.getProfileID());
            // Flags are ints, 1 for true and 0 for false.
            parcel.writeInt(notification.isSound()?1:0);
            parcel.writeInt(notification.isScreenOff()?1:0);
            parcel.writeInt(notification.isVibrate()?1:0);
            parcel.writeLong(notification.getId());
        }
    }

    @Override
    public DefaultNotification getParcel() {
        return this.defaultNotification$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the cached instance for a known, finished key, or else builds a new one; a flag read
     * as anything but 1 becomes false.
     */
    public static DefaultNotification read(Parcel parcel, IdentityCollection identityMap) {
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
            DefaultNotification notification = new DefaultNotification();
            // Reserved before the fields are read, so a self-reference during the build is
            // reported instead of recursing.
            identityMap.put(reservation, notification);
            notification.setProfileID(parcel.readLong());
            notification.setSound(parcel.readInt() == 1);
            notification.setScreenOff(parcel.readInt() == 1);
            notification.setVibrate(parcel.readInt() == 1);
            notification.setId(parcel.readLong());
            // Filed under the stream's key so later references in the same pass return it.
            identityMap.put(identity, notification);
            return notification;
        }
    }
}
