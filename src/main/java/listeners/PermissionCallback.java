/*
 * One callback with no arguments, run in place of the toggle when the item is tapped.
 */
package listeners;

/**
 * Replaces the default toggle of an item (IconSwitchItem, CheckBoxItem) when it is tapped.
 */
public interface PermissionCallback {
    void onClick();
}
