/*
 * Exposes range and coercion helpers as static methods, each passing its arguments unchanged to
 * the RangesBase method of the same name and returning its result, so edge cases such as a minimum
 * above the maximum are decided there.
 */
package app.ranges;

import app.random.Random;

public final class RangesKt extends RangesBase {
   public static int coerceAtLeast(int value, int minimumValue) {
      return RangesBase.coerceAtLeast(value, minimumValue);
   }

   public static long coerceAtLeast(long value, long minimumValue) {
      return RangesBase.coerceAtLeast(value, minimumValue);
   }

   public static int coerceAtMost(int value, int maximumValue) {
      return RangesBase.coerceAtMost(value, maximumValue);
   }

   public static long coerceAtMost(long value, long maximumValue) {
      return RangesBase.coerceAtMost(value, maximumValue);
   }

   public static int coerceIn(int value, int minimumValue, int maximumValue) {
      return RangesBase.coerceIn(value, minimumValue, maximumValue);
   }

   public static long coerceIn(long value, long minimumValue, long maximumValue) {
      return RangesBase.coerceIn(value, minimumValue, maximumValue);
   }

   public static IntProgression rangeTo(int from, int to) {
      return RangesBase.rangeTo(from, to);
   }

   /**
    * The value is drawn through the supplied Random source, so callers choose the generator.
    */
   public static long random(LongRange range, Random random) {
      return RangesBase.random(range, random);
   }

   public static IntProgression step(IntProgression progression, int step) {
      return RangesBase.step(progression, step);
   }

   /**
    * Returns an IntRange rather than the IntProgression that rangeTo returns.
    */
   public static IntRange until(int from, int to) {
      return RangesBase.until(from, to);
   }
}
