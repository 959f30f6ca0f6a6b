/*
 * Maps each element of a TransformSequence's underlying sequence through its transformer as the
 * element is read. hasNext only defers to the source iterator. The transformer is fetched again on
 * every next call, so nothing is transformed ahead of time.
 */
package sequence;

import java.util.Iterator;

public final class TransformIterator implements Iterator, markers.ReadOnlyMarker {

    final TransformSequence source;
    private final Iterator iterator;

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public Object next() {
        return TransformSequence.getTransformer(source).invoke(iterator.next());
    }

    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    TransformIterator(TransformSequence transformSequence) {
        source = transformSequence;
        iterator = TransformSequence.getSequence(transformSequence).iterator();
    }
}
