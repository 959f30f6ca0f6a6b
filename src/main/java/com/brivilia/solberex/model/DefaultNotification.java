/*
 * A plain holder for a profile's notification defaults: sound, vibrate and screen-off flags, plus
 * its own id and the id of the profile it belongs to. Every field starts at false or 0 and changes
 * only through the setters, which the parcel reader uses to refill it.
 */
package com.brivilia.solberex.model;

import org.parceler.Parcel;

@Parcel
public class DefaultNotification {
    private boolean screenOff, vibrate, sound;
    private long profileID, id;

    public long getId() {
        return id;
    }

    public long getProfileID() {
        return profileID;
    }

    public boolean isScreenOff() {
        return screenOff;
    }

    public boolean isSound() {
        return sound;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProfileID(long profileID) {
        this.profileID = profileID;
    }

    public void setScreenOff(boolean screenOff) {
        this.screenOff = screenOff;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }
}
