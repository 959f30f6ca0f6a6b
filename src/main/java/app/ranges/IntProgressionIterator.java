/*
 * Iterates an int progression from first toward last by step, returning last as its final value;
 * iteration ends only on an exact match with last, so for first 1, last 7, step 3 it yields 1, 4,
 * 7.
 */
package app.ranges;

import app.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {
   private final int last;
   private boolean hasNextValue;
   private final int step;
   private int next;

   public IntProgressionIterator(int first, int last, int step) {
      this.last = last;
      boolean ascending = step > 0;
      boolean hasElements = ascending ? first <= last : first >= last;
      this.hasNextValue = hasElements;
      this.step = step;
      // An empty progression parks next on last so the first nextInt call throws at once.
      this.next = this.hasNextValue ? first : last;
   }

   public int nextInt() {
      int value = this.next;
      if (value == this.last) {
         if (!this.hasNextValue) {
            throw new NoSuchElementException();
         }

         this.hasNextValue = false;
      } else {
         this.next += this.step;
      }

      return value;
   }

   public boolean hasNext() {
      return this.hasNextValue;
   }
}
