/*
 * Represents an inclusive long range stepping by 1 whose equals and hashCode treat every empty
 * range as one value.
 */
package app.ranges;

public final class LongRange extends LongProgression {
   public static final LongRangeCompanion Companion = new LongRangeCompanion(null);
   private static final LongRange EMPTY = new LongRange(1L, 0L);

   public boolean equals(Object other) {
      if (other instanceof LongRange) {
         // Empty ranges match whatever their bounds; otherwise both first and last must match.
         if (!this.isEmpty() || !((LongRange)other).isEmpty()) {
            if (this.getFirst() != ((LongRange)other).getFirst() || this.getLast() != ((LongRange)other).getLast()) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   public int hashCode() {
      // >>> binds tighter than ^, so each bound folds its high 32 bits into its low ones; 0..1
      // gives 31*0 + 1 = 1, and empty ranges give -1.
      return this.isEmpty() ? -1 : (int)(31 * (this.getFirst() ^ this.getFirst() >>> 32) + (this.getLast() ^ this.getLast() >>> 32));
   }

   public String toString() {
      return this.getFirst() + ".." + this.getLast();
   }

   public LongRange(long start, long endInclusive) {
      super(start, endInclusive, 1L);
   }

   public boolean contains(long value) {
      return this.getFirst() <= value && value <= this.getLast();
   }

   public boolean isEmpty() {
      return this.getFirst() > this.getLast();
   }
}
