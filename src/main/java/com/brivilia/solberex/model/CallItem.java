/*
 * Mutable data object for a call-list row: ids, display name, ringtone, volume and vibrate flag
 * with getters and setters, plus the fixed view type required by ListItem.
 */
package com.brivilia.solberex.model;

import org.parceler.Parcel;

import ui.profile.ListItem;

/**
 * One row of the call lists. The group id marks the special rows: -3 hidden numbers, -2 unknown
 * numbers, -4 all contacts. Parcelled by CallItem$$Parcelable.
 */
@Parcel
public class CallItem implements ListItem {
    /**
     * All three default to 0; the constructors with arguments set only the group id, and the name
     * when one is given.
     */
    private long id, groupId, profileID;
    /**
     * Both may stay null; Parcel writes and reads null strings as null.
     */
    private String name, customRingtone;
    /**
     * Stored as given; this class enforces no range.
     */
    private int volume;
    private boolean vibrate;

    /**
     * The no-argument constructor is what the parcel reader uses before filling the fields through
     * the setters.
     */
    public CallItem() {

    }

    public CallItem(long groupId) {
        this.groupId = groupId;
    }

    public CallItem(long groupId, String name) {
        this.groupId = groupId;
        this.name = name;
    }

    public String getCustomRingtone() {
        return customRingtone;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getProfileID() {
        return profileID;
    }

    @Override
    public int getViewType() {
        // View type 1; Contact uses 2 and GroupContact 3.
        return 1;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setCustomRingtone(String customRingtone) {
        this.customRingtone = customRingtone;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfileID(long profileID) {
        this.profileID = profileID;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
