/*
 * A single no-argument callback, attached to a MessageDialog with setDismissListener.
 */
package dialogs;

/**
 * Told when a MessageDialog is dismissed.
 */
public interface DismissListener {
    void onDismiss();
}
