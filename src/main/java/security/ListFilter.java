package security;

import java.util.List;

/**
 * Filters a list for the given destination.
 */

abstract public class ListFilter {

    /**
     * Implementations return the entries of numbers that apply to destinationPhone.
     */
    abstract public List filter(List numbers, String destinationPhone);
}
