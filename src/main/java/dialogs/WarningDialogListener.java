/*
 * Confirmed or cancelled comes first, then onDismiss, which also fires when no button was pressed.
 */
package dialogs;

/**
 * Told of the buttons of a ConfirmDialog made with a preference key, then of its dismissal.
 */
public interface WarningDialogListener {
    void onMediaWarningConfirmed();

    void onMediaWarningCancelled();

    void onDismiss();
}
