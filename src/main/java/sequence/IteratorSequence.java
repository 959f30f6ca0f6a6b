/*
 * Wraps a single iterator as a Sequence. Every iterator() call returns that same instance, so its
 * elements can be read only once.
 */
package sequence;

import java.util.Iterator;

public final class IteratorSequence implements Sequence {

    final Iterator iterator;


    public Iterator iterator() {
        return iterator;
    }

    public IteratorSequence(Iterator iterator) {
        super();
        this.iterator = iterator;
    }
}
