/*
 * Reads one photo's metadata from a row of a DataHolder, and freeze copies it into an immutable
 * PhotoMetadataSnapshot. Width, height and attributions fall back to 0 or null when their column
 * is missing or null.
 */
package app.photos;

import com.google.android.gms.common.data.DataHolder;

import places.PlaceEntity;

public final class PhotoMetadataRef extends SafeDataRef implements PlaceEntity {
    /**
     * Read once when the object is built, after the superclass constructor has set the holder and
     * the row.
     */
    private final String photoUrl = this.getString("photo_fife_url");

    public PhotoMetadataRef(DataHolder dataHolder, int dataRow) {
        super(dataHolder, dataRow);
    }

    public final PlaceEntity freeze() {
        return new PhotoMetadataSnapshot(this.photoUrl, this.getPhotoWidth(), this.getPhotoHeight(), this.getPhotoAttributions(), this.mDataRow);
    }

    public final CharSequence getPhotoAttributions() {
        return this.getStringOrDefault("photo_attributions", null);
    }

    public final int getPhotoHeight() {
        return this.getIntOrDefault("photo_max_height", 0);
    }

    public final int getPhotoWidth() {
        return this.getIntOrDefault("photo_max_width", 0);
    }
}
