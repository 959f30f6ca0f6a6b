/*
 * Holds a long arithmetic progression with a non-zero step and hands out a fresh
 * LongProgressionIterator on each iterator() call, which stops on exact equality with the stored
 * last.
 */
package app.ranges;

import app.collections.LongIterator;

import app.internal.ProgressionUtilKt;

import app.markers.KMappedMarker;

public class LongProgression implements Iterable, KMappedMarker {
    public static final LongProgressionCompanion Companion = new LongProgressionCompanion(null);
    private final long first;
    private final long last;
    private final long step;

    public LongIterator iterator() {
        return new LongProgressionIterator(this.first, this.last, this.step);
    }

    public LongProgression(long start, long endInclusive, long step) {
        if (step == 0L) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        // Long.MIN_VALUE has no positive long counterpart, so negating it would overflow.
        if (step == Long.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.");
        }
        this.step = step;
        this.first = start;
        // The stored last comes from the helper rather than from endInclusive directly, and it is
        // the value iterators stop on.
        this.last = ProgressionUtilKt.getProgressionLastElement(start, endInclusive, step);
    }

    public final long getFirst() {
        return this.first;
    }

    public final long getLast() {
        return this.last;
    }
}
