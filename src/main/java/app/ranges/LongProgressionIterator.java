/*
 * Iterates a long progression from first toward last by step, ending after it returns last; last
 * must be reachable from first by whole steps, as in 10, 6, 2 for step -4.
 */
package app.ranges;

import app.collections.LongIterator;

import java.util.NoSuchElementException;

public final class LongProgressionIterator extends LongIterator {
   private final long last;
   private boolean hasNextValue;
   private final long step;
   private long next;

   public LongProgressionIterator(long first, long last, long step) {
      this.last = last;
      boolean ascending = step > 0L;
      // A descending step needs first >= last, so first 2, last 5, step -1 is empty.
      boolean hasElements = ascending ? first <= last : first >= last;
      this.hasNextValue = hasElements;
      this.step = step;
      this.next = this.hasNextValue ? first : last;
   }

   public long nextLong() {
      long value = this.next;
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
