/*
 * Contract for editing a property map and registering event listeners.
 */
package app.events;

public interface EventChannel {
    PropertiesEditor edit();

    void register(EventListener listener);
}
