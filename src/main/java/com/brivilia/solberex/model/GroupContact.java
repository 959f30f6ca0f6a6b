/*
 * A contact group entry of view type 3 that adds the member count and the disabled and favourite
 * flags to what CallItem holds. A new group starts enabled. The three-argument constructor passes
 * the name and id up to CallItem.
 */
package com.brivilia.solberex.model;

import org.parceler.Parcel;

@Parcel
public class GroupContact extends CallItem {
    private int size;
    private boolean disabled = false, favourite;

    public GroupContact() {

    }

    /**
     * Name and id go to CallItem; size is kept here as given.
     */
    public GroupContact(long id, String name, int size) {
        super(id, name);
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    @Override
    public int getViewType() {
        return 3;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
