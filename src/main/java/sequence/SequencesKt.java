/*
 * Static entry points that forward each call unchanged to SequenceOps or SequenceBuilders. They
 * give one place to reach sequence wrapping, dropping, mapping, joining and list collection.
 */
package sequence;

import java.util.Iterator;
import java.util.List;

import functions.Transform;

public final class SequencesKt extends SequenceOps{
    /**
     * Wraps the given iterator into a Sequence.
     */
    public static Sequence asSequence(Iterator it) {
        return SequenceBuilders.asSequence(it);
    }

    public static Iterable asIterable(Sequence sequence) {
        return SequenceOps.asIterable(sequence);
    }
    public static Sequence drop(Sequence sequence, int n) {
        return SequenceOps.drop(sequence, n);
    }
    /**
     * All nine arguments are passed through as given. Mask and marker are not read here.
     */
    public static String joinToString(Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Transform transform, int mask, Object marker) {
        return SequenceOps.joinToString(sequence, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }
    public static Sequence map(Sequence sequence, Transform transform) {
        return SequenceOps.map(sequence, transform);
    }
    public static List toList(Sequence sequence) {
        return SequenceOps.toList(sequence);
    }
}
