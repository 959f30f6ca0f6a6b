/*
 * Callback through which MultiChoiceDialog delivers the confirmed selection.
 */
package app.dialogs;

/**
 * Receives the checked row indexes of a MultiChoiceDialog, in ascending order.
 */
public interface DaysChangeListener {
    void onDaysChanged(Integer[] selectedItems);
}
