/*
 * Wraps a Profile so it can cross Android Parcel boundaries, writing and reading its fields in one
 * fixed order. write and read track instances in a shared IdentityCollection: the first occurrence
 * of a Profile is written in full after a key, and a repeat within the same parcel is written as
 * its key alone. The three call groups travel as nested CallItem records through
 * CallItem$$Parcelable at fixed positions in the sequence. The CREATOR field hands unmarshalling
 * to ProfileParcelableCreator.
 */
package com.brivilia.solberex.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Profile$$Parcelable implements Parcelable, ParcelWrapper<Profile> {
    /**
     * The wrapped instance, set only by the constructor; writeToParcel serializes it and getParcel
     * hands it back unchanged.
     */
    private Profile profile;
    /**
     * Android locates this static CREATOR field by reflection when unmarshalling, so its name and
     * modifiers must stay as they are.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Profile$$Parcelable> CREATOR = new ProfileParcelableCreator();

    public Profile$$Parcelable(Profile subject) {
        profile = subject;
    }

    @Override
    public Profile getParcel() {
        return profile;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts with an empty identity collection, so identity keys only
        // mean something within this one parcel.
        write(profile, parcel, flags, new IdentityCollection());
    }

    public static void write(Profile subject, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result of -1 means this exact instance has not been written yet in this parcel; any
        // other value is the key from its earlier write, and only that key is written again.
        int identity = identityMap.getKey(subject);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put assigns the next key, and that key is written first, so read can find out
            // whether the record is a full one or a back reference.
            parcel.writeInt(identityMap.put(subject));
            // This order is the wire format: read consumes the same values in the same sequence,
            // so adding, removing or moving a line here requires the same change in read. Booleans
            // travel as 1 or 0.
            parcel.writeInt(subject.getPriorityCategories());
            parcel.writeInt(subject.isMedia_enabled() ? 1 : 0);
            parcel.writeInt(subject.getRing_vol());
            parcel.writeInt(subject.isSystemPriorityRepeatCallers() ? 1 : 0);
            parcel.writeString(subject.getHiddenCallsTone());
            parcel.writeString(subject.getUnknownCallsTone());
            parcel.writeInt(subject.isNotificationSound() ? 1 : 0);
            parcel.writeInt(subject.getIcon());
            parcel.writeInt(subject.getSuppressedEffects());
            // getContactCalls builds a new CallItem from the three flat contact-call fields, so
            // the nested record is a snapshot and not a live object of the profile.
            CallItem$$Parcelable.write(subject.getContactCalls(), parcel, flags, identityMap);
            parcel.writeInt(subject.getSystemPriorityMessages());
            parcel.writeInt(subject.isUnknownCallsVibrate() ? 1 : 0);
            // getMode may remap the stored value on Android 9 and later, so a profile read back
            // can hold a different mode than it was written with.
            parcel.writeInt(subject.getMode());
            parcel.writeInt(subject.getNotif_vol());
            parcel.writeInt(subject.isHiddenCallsVibrate() ? 1 : 0);
            parcel.writeString(subject.getNotif_tone());
            parcel.writeInt(subject.getSystem_vol());
            parcel.writeString(subject.getCall_tone());
            parcel.writeInt(subject.getVibrate_when_ringing());
            parcel.writeInt(subject.isNotificationScreenOff() ? 1 : 0);
            parcel.writeInt(subject.isHiddenNumbers() ? 1 : 0);
            parcel.writeInt(subject.isAllContactsNumbers() ? 1 : 0);
            // The id is the only long in the sequence; reading it with readInt would shift every
            // later field.
            parcel.writeLong(subject.getId());
            parcel.writeInt(subject.getCall_silent());
            parcel.writeString(subject.getAlarm_tone());
            parcel.writeInt(subject.isSystemPriorityReminders() ? 1 : 0);
            parcel.writeInt(subject.isSystemPriorityEvents() ? 1 : 0);
            parcel.writeInt(subject.isSelected() ? 1 : 0);
            parcel.writeInt(subject.getOrder());
            parcel.writeInt(subject.isSuppressVisualEffectsScreenOn() ? 1 : 0);
            parcel.writeInt(subject.getMedia_vol());
            CallItem$$Parcelable.write(subject.getUnknownCalls(), parcel, flags, identityMap);
            parcel.writeInt(subject.isContactsCallVibrate() ? 1 : 0);
            parcel.writeInt(subject.getVoice_call());
            CallItem$$Parcelable.write(subject.getHiddenCalls(), parcel, flags, identityMap);
            parcel.writeInt(subject.isNotificationVibrate() ? 1 : 0);
            parcel.writeString(subject.getContactsCallTone());
            parcel.writeInt(subject.getNotif_silent());
            parcel.writeInt(subject.isUnknownNumbers() ? 1 : 0);
            parcel.writeInt(subject.getSystemPriorityCalls());
            parcel.writeInt(subject.isSuppressVisualEffectsScreenOff() ? 1 : 0);
            // The name and the tone strings may be null; Parcel.writeString records a null that
            // readString returns as null.
            parcel.writeString(subject.getName());
            parcel.writeInt(subject.getHiddenCallsVolume());
            parcel.writeInt(subject.getContactsCallVolume());
            parcel.writeInt(subject.getAlarm_vol());
            parcel.writeInt(subject.getUnknownCallsVolume());
        }
    }

    /**
     * No file descriptors are written, so the contents flag is 0.
     */
    public int describeContents() {
        return 0;
    }

    public static Profile read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A key already in the map means this record refers to an instance that has already been
        // read from this parcel.
        if (identityMap.containsKey(identity)) {
            // A reserved key belongs to a profile whose fields are still being read. Reaching it
            // again means a cycle that cannot be resolved, so reading stops with an exception
            // instead of recursing without end.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap.get(identity);
        }
        // The reservation registers the instance before its fields, and any nested CallItem
        // records, are read. A reference back to it while it is still being filled in is then
        // caught as a loop.
        int reservation = identityMap.reserve();
        Profile profile = new Profile();
        identityMap.put(reservation, profile);
        // Reads mirror write one for one. One missing or extra read would shift every later value
        // into the wrong setter.
        profile.setPriorityCategories(parcel.readInt());
        // Only exactly 1 becomes true, so any other int read here becomes false.
        profile.setMedia_enabled(parcel.readInt() == 1);
        profile.setRing_vol(parcel.readInt());
        profile.setSystemPriorityRepeatCallers(parcel.readInt() == 1);
        profile.setHiddenCallsTone(parcel.readString());
        profile.setUnknownCallsTone(parcel.readString());
        profile.setNotificationSound(parcel.readInt() == 1);
        profile.setIcon(parcel.readInt());
        profile.setSuppressedEffects(parcel.readInt());
        // setContactCalls copies the three values out of the nested CallItem into the flat
        // contact-call fields.
        profile.setContactCalls(CallItem$$Parcelable.read(parcel, identityMap));
        profile.setSystemPriorityMessages(parcel.readInt());
        profile.setUnknownCallsVibrate(parcel.readInt() == 1);
        profile.setMode(parcel.readInt());
        profile.setNotif_vol(parcel.readInt());
        profile.setHiddenCallsVibrate(parcel.readInt() == 1);
        profile.setNotif_tone(parcel.readString());
        profile.setSystem_vol(parcel.readInt());
        profile.setCall_tone(parcel.readString());
        profile.setVibrate_when_ringing(parcel.readInt());
        profile.setNotificationScreenOff(parcel.readInt() == 1);
        profile.setHiddenNumbers(parcel.readInt() == 1);
        profile.setAllContactsNumbers(parcel.readInt() == 1);
        profile.setId(parcel.readLong());
        profile.setCall_silent(parcel.readInt());
        profile.setAlarm_tone(parcel.readString());
        profile.setSystemPriorityReminders(parcel.readInt() == 1);
        profile.setSystemPriorityEvents(parcel.readInt() == 1);
        profile.setSelected(parcel.readInt() == 1);
        profile.setOrder(parcel.readInt());
        profile.setSuppressVisualEffectsScreenOn(parcel.readInt() == 1);
        profile.setMedia_vol(parcel.readInt());
        profile.setUnknownCalls(CallItem$$Parcelable.read(parcel, identityMap));
        profile.setContactsCallVibrate(parcel.readInt() == 1);
        profile.setVoice_call(parcel.readInt());
        profile.setHiddenCalls(CallItem$$Parcelable.read(parcel, identityMap));
        profile.setNotificationVibrate(parcel.readInt() == 1);
        profile.setContactsCallTone(parcel.readString());
        profile.setNotif_silent(parcel.readInt());
        profile.setUnknownNumbers(parcel.readInt() == 1);
        profile.setSystemPriorityCalls(parcel.readInt());
        profile.setSuppressVisualEffectsScreenOff(parcel.readInt() == 1);
        profile.setName(parcel.readString());
        profile.setHiddenCallsVolume(parcel.readInt());
        profile.setContactsCallVolume(parcel.readInt());
        profile.setAlarm_vol(parcel.readInt());
        profile.setUnknownCallsVolume(parcel.readInt());
        // Filing the profile under the key that came from the stream lets later back references in
        // the same parcel resolve to this same object.
        identityMap.put(identity, profile);
        return profile;
    }


}
