/*
 * Represents an inclusive int range stepping by 1, with value equality that treats every empty
 * range, where first exceeds last, as equal.
 */
package app.ranges;

public final class IntRange extends IntProgression {
   public static final IntRangeCompanion Companion = new IntRangeCompanion(null);
   /**
    * 1..0 is empty because first exceeds last.
    */
   private static final IntRange EMPTY = new IntRange(1, 0);

   public boolean equals(Object other) {
      if (other instanceof IntRange) {
         // Bounds are compared only when at least one side is non-empty, so 5..2 equals 1..0.
         if (!this.isEmpty() || !((IntRange)other).isEmpty()) {
            if (this.getFirst() != ((IntRange)other).getFirst() || this.getLast() != ((IntRange)other).getLast()) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   public int hashCode() {
      // Every empty range hashes to -1 to agree with equals; otherwise 2..5 gives 2*31+5 = 67.
      return this.isEmpty() ? -1 : this.getFirst() * 31 + this.getLast();
   }

   public String toString() {
      return this.getFirst() + ".." + this.getLast();
   }

   public IntRange(int start, int endInclusive) {
      super(start, endInclusive, 1);
   }

   public static final IntRange getEmpty() {
      return EMPTY;
   }

   public boolean contains(int value) {
      return this.getFirst() <= value && value <= this.getLast();
   }

   public boolean isEmpty() {
      return this.getFirst() > this.getLast();
   }

   public Integer getStartBoxed() {
      return this.getFirst();
   }

   public Integer getEndBoxed() {
      return this.getLast();
   }
}
