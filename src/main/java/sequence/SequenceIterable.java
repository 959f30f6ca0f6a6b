/*
 * Adapts a Sequence to java.lang.Iterable so it can be used in for-each loops. Each iterator()
 * call delegates to the sequence.
 */
package sequence;

import java.util.Iterator;

public final class SequenceIterable implements Iterable, markers.ReadOnlyMarker {

    final Sequence sequence;

    public Iterator iterator() {
        return sequence.iterator();
    }

    public SequenceIterable(Sequence source) {
        sequence = source;
    }

}
