/*
 * Exposes a long identifier through a single getId method.
 */
package solberex.listener;

public interface Identifiable {

    long getId();
}
