/*
 * A single callback carrying the new on or off state after the icon is tapped.
 */
package widget;

/**
 * Told when a preference's icon switches its control on or off.
 */
public interface ToggleListener {
    void onToggled(boolean enabled);
}
