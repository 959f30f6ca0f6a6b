package util.result;

public final class PairsKt {
    /**
     * Creates a new PairValue on each call, holding first and second in that order.
     */
    public static final PairValue toPair(Object first, Object second) {
        return new PairValue(first, second);
    }
}
