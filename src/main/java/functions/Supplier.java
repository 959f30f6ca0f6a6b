package functions;

/**
 * Supplies a result without taking any arguments.
 *
 * @param <T> the type of results supplied by this supplier
 */
public interface Supplier<T> {
    /**
     * Gets a result.
     *
     * @return a result
     */
    T invoke();
}
