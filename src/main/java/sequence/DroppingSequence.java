/*
 * Extends Sequence with a drop operation that takes an element count and returns a Sequence.
 */
package sequence;

public interface DroppingSequence extends Sequence {

    public Sequence drop(int n);

}
