package solberex.listener;

/**
 * Exposes a single count, read by bindLabel together with label text.
 */
public interface Countable {
    int getCount();
}
