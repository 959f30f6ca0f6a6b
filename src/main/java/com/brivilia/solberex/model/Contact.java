/*
 * A contact entry of view type 2. It adds a lookup key, photo data and reject, vibrate and volume
 * settings to the name, group and ringtone it gets from CallItem. It keeps its own id apart from
 * contactId, and equality compares that own id.
 */
package com.brivilia.solberex.model;

import org.parceler.Parcel;

@Parcel
public class Contact extends CallItem {
    private String photoData, lookupKey;
    private boolean vibrate, reject;
    private int volume;
    /**
     * id backs the overridden getId and setId; contactId is set by the id-taking constructors and
     * by setContactID.
     */
    private long id, contactId;

    public Contact() {

    }

    /**
     * Passes the id to CallItem and copies it into contactId; the own id field stays 0 until setId
     * runs.
     */
    public Contact(long id) {
        super(id);
        contactId = id;
    }

    public Contact(long id, String name) {
        super(id, name);
        contactId = id;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only the ids returned by getId, so the contact id, name and settings play no
        // part.
        return obj != null && obj instanceof Contact && getId() == ((Contact) obj).getId();
    }

    public long getContactID() {
        return contactId;
    }

    @Override
    public long getId() {
        return id;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public String getPhotoData() {
        return photoData;
    }

    @Override
    public int getVolume() {
        return volume;
    }

    @Override
    public int getViewType() {
        return 2;
    }

    public boolean isReject() {
        return reject;
    }

    @Override
    public boolean isVibrate() {
        return vibrate;
    }

    public void setContactID(long contactID) {
        this.contactId = contactID;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public void setPhotoData(String photoData) {
        this.photoData = photoData;
    }

    public void setReject(boolean reject) {
        this.reject = reject;
    }

    @Override
    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    @Override
    public void setVolume(int volume) {
        this.volume = volume;
    }
}
