/*
 * Callback that TimePickerDialog looks for on its target fragment first, then on its activity.
 */
package app.dialogs;

/**
 * Receives the time chosen in a TimePickerDialog, with the key the dialog was created with.
 */
public interface TimeSetListener {
    void onTimeSet(String key, int hourOfDay, int minute);
}
