/*
 * One callback shared by several dialogs. requestCode tells the implementer which confirmation
 * arrived.
 */
package dialogs;

/**
 * Told when the positive button of a ConfirmDialog made with a request code is pressed.
 */
public interface ConfirmDialogListener {
    void onConfirmed(int requestCode);
}
