/*
 * Bitmask helpers. hasFlags needs every bit of the mask set, and withFlag(0b110, 0b010, false)
 * clears that bit and returns 0b100.
 */
package app.ui;

public class FlagUtils {
    public static boolean hasFlags(int target, int mask) {
        return (target & mask) == mask;
    }

    public static int withFlag(int target, int mask, boolean add)
    {
        if (add) {
            return target | mask;
        } else {
            return target & (~mask);
        }
    }

}
