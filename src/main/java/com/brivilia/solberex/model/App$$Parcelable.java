/*
 * Flattens an App into an Android Parcel and rebuilds it. Only the profile and alert settings, the
 * id and the package name are carried; the label, icon and ApplicationInfo are not, so a read App
 * has them unset. write and read walk the same thirteen fields in the same order and must be
 * changed together, because the stream holds values only and no field names. An IdentityCollection
 * shared through one pass lets an instance seen twice be written once and then referred to by its
 * key.
 */
package com.brivilia.solberex.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class App$$Parcelable implements Parcelable, ParcelWrapper<App> {
    /**
     * Android looks up this public static field by name to recreate the wrapper from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new AppParcelableCreator();
    private App app$$0;

    public App$$Parcelable(App app) {
        this.app$$0 = app;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh collection per call means identity keys only span this one write.
        write(this.app$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Each boolean goes out as an int, 1 for true and 0 for false; the id and profile id are longs
     * and the rest are ints or strings.
     */
    public static void write(App app, Parcel parcel, int flags, IdentityCollection identityMap) {
        int key = identityMap.getKey(app);
        if (key != -1) {
            // Already written: only its key is stored
            parcel.writeInt(key);
        } else {
            // put registers the instance and returns its new key, which is written first so read
            // can match it.
            parcel.writeInt(identityMap.put(app));
            parcel.writeInt(app.isScreenSound()?1:0);
            parcel.writeInt(app.isScreenVibrate()?1:0);
            parcel.writeString(app.getTone());
            parcel.writeInt(app.isDefaultTone()?1:0);
            parcel.writeInt(app.isVibrate()?1:0);
            parcel.writeInt(app.getVibratePattern());
            parcel.writeInt(app.getVolume());
            parcel.writeInt(app.isDefaultApp()?1:0);
            parcel.writeInt(app.isDefaultVibrate()?1:0);
            parcel.writeLong(app.getProfileID());
            parcel.writeInt(app.isScreenOff()?1:0);
            parcel.writeLong(app.getId());
            parcel.writeString(app.getPackageName());
        }
    }

    @Override
    public App getParcel() {
        return this.app$$0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Reads exactly the layout that write produced; any boolean int other than 1, such as 0 or 2,
     * comes back false.
     */
    public static App read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved but unfinished instance means a reference cycle
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return identityMap.get(identity);
            }
        } else {
            // The empty App is stored under a reservation before its fields are read, so a lookup
            // of it during the build sees it as still under construction.
            int reservation = identityMap.reserve();
            App app = new App();
            identityMap.put(reservation, app);
            app.setScreenSound(parcel.readInt() == 1);
            app.setScreenVibrate(parcel.readInt() == 1);
            app.setTone(parcel.readString());
            app.setDefaultTone(parcel.readInt() == 1);
            app.setVibrate(parcel.readInt() == 1);
            app.setVibratePattern(parcel.readInt());
            app.setVolume(parcel.readInt());
            app.setDefaultApp(parcel.readInt() == 1);
            app.setDefaultVibrate(parcel.readInt() == 1);
            app.setProfileID(parcel.readLong());
            app.setScreenOff(parcel.readInt() == 1);
            app.setId(parcel.readLong());
            app.setPackageName(parcel.readString());
            // Only now is the finished instance filed under the key from the stream, so a later
            // reference to that key returns this object.
            identityMap.put(identity, app);
            return app;
        }
    }
}
