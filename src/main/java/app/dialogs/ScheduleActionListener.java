/*
 * Implemented by the fragment that ConfirmDialog has as its target.
 */
package app.dialogs;

/**
 * Told when the user confirms the deletion of the selected schedule.
 */
public interface ScheduleActionListener {
    void deleteSchedule();
}
