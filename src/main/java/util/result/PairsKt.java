package util.result;

public final class PairsKt {
    /**
     * Creates a new PairValue on each call, with obj first and obj2 second.
     */
    public static final PairValue toPair(Object obj, Object obj2) {
        return new PairValue(obj, obj2);
    }
}
