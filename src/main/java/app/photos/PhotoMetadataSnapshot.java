/*
 * A fixed value copy of one photo's URL, size, attributions and source row, independent of any
 * data holder.
 */
package app.photos;

import com.google.android.gms.common.internal.Objects;

import places.PlaceEntity;

public final class PhotoMetadataSnapshot implements PlaceEntity {
   private final String photoUrl;
   private final int photoWidth;
   private final int photoHeight;
   private final CharSequence photoAttributions;
   private final int dataRow;

   public PhotoMetadataSnapshot(String photoUrl, int photoWidth, int photoHeight, CharSequence photoAttributions, int dataRow) {
      this.photoUrl = photoUrl;
      this.photoWidth = photoWidth;
      this.photoHeight = photoHeight;
      this.photoAttributions = photoAttributions;
      this.dataRow = dataRow;
   }

   /**
    * dataRow is left out of equality, so two snapshots with the same photo data from different
    * rows are equal.
    */
   public final boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof PhotoMetadataSnapshot)) {
         return false;
      } else {
         PhotoMetadataSnapshot snapshot = (PhotoMetadataSnapshot)other;
         return snapshot.photoWidth == this.photoWidth && snapshot.photoHeight == this.photoHeight && Objects.equal(snapshot.photoUrl, this.photoUrl) && Objects.equal(snapshot.photoAttributions, this.photoAttributions);
      }
   }

   public final PlaceEntity freeze() {
      // Already immutable, so freezing returns the same instance.
      return this;
   }

   public final int hashCode() {
      // Hashes the same four fields that equals compares, so equal snapshots have equal hash
      // codes.
      return Objects.hashCode(new Object[]{Integer.valueOf(this.photoWidth), Integer.valueOf(this.photoHeight), this.photoUrl, this.photoAttributions});
   }

   public final boolean isDataValid() {
      // Always valid, since there is no backing buffer that could be closed.
      return true;
   }
}
