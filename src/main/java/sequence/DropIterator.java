/*
 * Skips the first elements of a wrapped iterator lazily. The skip runs on the first hasNext or
 * next call, not in the constructor, and after that every element passes through unchanged.
 */
package sequence;

import java.util.Iterator;

public final class DropIterator implements Iterator, markers.ReadOnlyMarker {

    private final Iterator iterator;
    /**
     * Elements still to skip. It counts down to zero, or stops early if the source runs out first.
     */
    private int remaining;

    private final void skipRemaining() {
        while (remaining > 0 && iterator.hasNext()) {
            iterator.next();
            remaining--;
        }
    }

    public boolean hasNext() {
        skipRemaining();
        return iterator.hasNext();
    }

    public Object next() {
        skipRemaining();
        return iterator.next();
    }

    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    DropIterator(DropSequence dropSequence) {
        iterator = DropSequence.getSequence(dropSequence).iterator();
        remaining = DropSequence.getCount(dropSequence);
    }
}
