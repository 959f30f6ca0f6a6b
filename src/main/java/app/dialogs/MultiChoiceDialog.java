/*
 * Multi-select dialog: newInstance packs title, array resource, OK label and the initially checked
 * indexes into arguments. onCreateDialog builds a flag array from saved state or from those
 * indexes. Each check click updates that array, and OK turns it into an index list for the
 * listener.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * A list of check boxes built from a string array. OK hands the checked indexes to the listener.
 * The checks survive recreation; the listener does not, so hosts set it again.
 */
public class MultiChoiceDialog extends DialogFragment
        implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnClickListener {
    private static final String ARG_TITLE = "title";
    private static final String ARG_ARRAY = "array";
    private static final String ARG_OK = "ok";
    private static final String ARG_CHECKED = "checked";
    private static final String STATE_CHECKED = "checked_items";

    private DaysChangeListener listener;
    /**
     * One flag per entry of the string array, shared by the AlertDialog, which reads it for the
     * initial checks, and by both click handlers.
     */
    private boolean[] checkedItems;

    public MultiChoiceDialog() {

    }

    public static MultiChoiceDialog newInstance(String title, int arrayRes, String ok, ArrayList<Integer> checked) {
        MultiChoiceDialog dialog = new MultiChoiceDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_ARRAY, arrayRes);
        args.putString(ARG_OK, ok);
        // Copied, so later changes to the caller's list do not reach the dialog.
        args.putIntegerArrayList(ARG_CHECKED, new ArrayList<>(checked));
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(DaysChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String[] entries = getResources().getStringArray(args.getInt(ARG_ARRAY));
        if (savedInstanceState != null) {
            // Saved flags take precedence over the arguments, so checks made before a rotation are
            // kept.
            checkedItems = savedInstanceState.getBooleanArray(STATE_CHECKED);
        } else {
            checkedItems = new boolean[entries.length];
            // Each index must be below the entry count, or the assignment throws
            // ArrayIndexOutOfBoundsException; a duplicate index just sets the same flag again.
            for (Integer index : args.getIntegerArrayList(ARG_CHECKED)) {
                checkedItems[index] = true;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMultiChoiceItems(entries, checkedItems, this)
                .setPositiveButton(args.getString(ARG_OK), this)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBooleanArray(STATE_CHECKED, checkedItems);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the row position and so indexes checkedItems directly.
        checkedItems[which] = isChecked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ArrayList<Integer> selected = new ArrayList<>();
        // Example: flags {true, false, true} give [0, 2], ascending because of the loop order;
        // with nothing checked the listener gets an empty array.
        for (int i = 0; i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                selected.add(i);
            }
        }
        if (listener != null) {
            listener.onDaysChanged(selected.toArray(new Integer[0]));
        }
    }
}
