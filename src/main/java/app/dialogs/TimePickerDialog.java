/*
 * Wraps the platform time picker in a DialogFragment. newInstance stores a key and the starting
 * hour and minute as arguments, onCreateDialog opens the picker at that time or at the current
 * time, and onTimeSet forwards the result with the key so one listener can tell several pickers
 * apart.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Shows the system time picker. The chosen time goes, with the key, to the target fragment when
 * it is a TimeSetListener, else to the activity. An hour or minute of -1 (no time yet) opens on
 * the current time.
 */
public class TimePickerDialog extends DialogFragment implements android.app.TimePickerDialog.OnTimeSetListener {
    private static final String ARG_KEY = "key";
    private static final String ARG_HOUR = "hour";
    private static final String ARG_MINUTE = "minute";

    public TimePickerDialog() {

    }

    public static TimePickerDialog newInstance(String key, int hour, int minute) {
        TimePickerDialog dialog = new TimePickerDialog();
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putInt(ARG_HOUR, hour);
        args.putInt(ARG_MINUTE, minute);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int hour = getArguments().getInt(ARG_HOUR);
        int minute = getArguments().getInt(ARG_MINUTE);
        // Example: hour -1 with minute 30 still opens on the current hour and minute, because
        // either negative value replaces both.
        if (hour < 0 || minute < 0) {
            Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        }
        // The 24-hour mode follows the device's time format setting.
        return new android.app.TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String key = getArguments().getString(ARG_KEY);
        // The target fragment wins over the activity; when neither implements the listener, the
        // result is dropped.
        if (getTargetFragment() instanceof TimeSetListener) {
            ((TimeSetListener) getTargetFragment()).onTimeSet(key, hourOfDay, minute);
        } else if (getActivity() instanceof TimeSetListener) {
            ((TimeSetListener) getActivity()).onTimeSet(key, hourOfDay, minute);
        }
    }
}
