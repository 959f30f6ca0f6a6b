/*
 * Lists saved schedules and lets the user add, edit, retime and delete them while keeping device
 * alarms in step. onActivityCreated loads schedules from the database into a ScheduleAdapter.
 * Editor results return through onActivityResult, and time-picker results return through
 * onTimeSet, which re-sorts the row, reschedules its alarms via AlarmScheduler and sets needsSync
 * so onPause writes every adapter schedule back. deleteSchedule acts on the row last passed to
 * setSelectedIndex. Battery-optimization and exact-alarm warnings are refreshed on each resume.
 */
package app.scheduler;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dialogs.ScheduleActionListener;
import app.dialogs.TimePickerDialog;
import app.dialogs.TimeSetListener;

import fragments.BaseFragment;

import dialogs.MessageDialog;

import permissions.PermissionChecker;

import app.storage.ProfileDatabaseHelper;

import app.ui.BatteryUtils;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.model.Schedule;
import com.brivilia.solberex.scheduler.EditSchedule;

import java.util.ArrayList;
import java.util.List;

import ui.profile.ScheduleAdapter;

public class SchedulerFragment extends BaseFragment implements TimeSetListener, ScheduleActionListener, View.OnClickListener {
    /**
     * Static, so one value is shared by all instances; it is -1 until setSelectedIndex runs, and
     * deleteSchedule reads it as an adapter index.
     */
    private static int selectedIndex = -1;
    private ScheduleAdapter adapter;
    private TextView batteryWarning;
    private TextView exactAlarmsWarning;
    private boolean batteryExempt = false;
    private ListView listView;
    /**
     * Set by time changes or setNeedsSync and cleared in onPause, so pending edits are written at
     * most once per pause.
     */
    private boolean needsSync = false;
    private AlarmScheduler scheduler;

    public SchedulerFragment() {
        super("SchedulerFragment");
    }

    private void updateBatteryWarning() {
        if (Build.VERSION.SDK_INT >= 23) {
            // With no schedules the warning is hidden whatever the exemption state.
            if (this.adapter.getCount() == 0) {
                this.batteryWarning.setVisibility(View.GONE);
                return;
            }

            // The warning is shown while hidden and not exempt, and hidden once shown and exempt.
            boolean isShown = this.batteryWarning.getVisibility() == View.VISIBLE;
            boolean isExempt = BatteryUtils.isIgnoringBatteryOptimizations(getActivity());
            if (!isShown && !isExempt) {
                this.batteryWarning.setVisibility(View.VISIBLE);
            } else if (!isShown) {
            } else {
                if (isExempt) {
                    this.batteryWarning.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Order matters: repeat is set to 0 first so scheduleAllDays takes its cancel path for each
     * day, and adapter removal comes last because removing earlier would shift rows and make
     * getItem(selectedIndex) return another schedule. End alarms are only cancelled when the end
     * profile id is 0 or more.
     */
    @Override
    public void deleteSchedule() {
        ((Schedule) this.adapter.getItem(selectedIndex)).setRepeat(0);
        this.scheduler.scheduleAllDays((Schedule) this.adapter.getItem(selectedIndex));
        ProfileDatabaseHelper.getInstance(getActivity()).deleteSchedule(((Schedule) this.adapter.getItem(selectedIndex)).getId());
        this.adapter.remove((Schedule) this.adapter.getItem(selectedIndex));
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.batteryExempt = BatteryUtils.isIgnoringBatteryOptimizations(getActivity());

        this.scheduler = new AlarmScheduler(getActivity());

        List<Schedule> schedules = ProfileDatabaseHelper.getInstance(getActivity()).getSchedules();

        // Views are found through the activity, so the fragment's layout must already be attached
        // when this runs.
        this.batteryWarning = getActivity().findViewById(R.id.scheduler_battery_warning);
        if (Build.VERSION.SDK_INT >= 23) {
            this.batteryWarning.setOnClickListener(v -> openBatterySettings(v));
        }
        this.exactAlarmsWarning = getActivity().findViewById(R.id.scheduler_exact_alarms_warning);
        if (Build.VERSION.SDK_INT >= 31) {
            this.exactAlarmsWarning.setOnClickListener(v -> openExactAlarmSettings(v));
        }

        this.listView = getActivity().findViewById(R.id.schedules_list);
        LinearLayout start = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.header_start_text, null);
        ((TextView) start.findViewById(R.id.start)).setText(R.string.message_schedule);
        // The header takes list position 0, so adapter positions are offset by getHeaderViewsCount
        // when selecting rows.
        this.listView.addHeaderView(start, null, false);

        // The cast requires getSchedules to return an ArrayList at runtime, otherwise it throws
        // ClassCastException.
        this.adapter = new ScheduleAdapter(getActivity(), (ArrayList<Schedule>) schedules, this);
        this.listView.setAdapter(this.adapter);

        this.listView.setEmptyView(getActivity().findViewById(R.id.empty_schedules));

        getActivity().findViewById(R.id.add_scheduler).setOnClickListener(this);
    }

    /**
     * requestCode is ignored; resultCode 1 adds a new schedule and 2 replaces the one with the
     * same id. Both expect data carrying an editSchedule extra, and a null data throws
     * NullPointerException there. With one header, a schedule sorted to adapter position 3 is
     * selected at list row 4.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            Schedule schedule = data.getParcelableExtra("editSchedule");
            this.adapter.insertSorted(schedule);
            this.listView.setSelection(this.adapter.getPosition(schedule) + this.listView.getHeaderViewsCount());
        } else if (resultCode == 2) {
            Schedule schedule = data.getParcelableExtra("editSchedule");
            this.adapter.remove((Schedule) this.adapter.getItem(this.adapter.positionOfId(schedule.getId())));
            this.adapter.insertSorted(schedule);
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.add_scheduler) {
            // On API 31 and later, without exact-alarm permission, the user is sent to its
            // settings instead of the editor.
            if (Build.VERSION.SDK_INT >= 31 && !PermissionChecker.canScheduleExactAlarms(getActivity())) {
                startActivity(PermissionChecker.getExactAlarmSettingsIntent(getActivity()));
                return;
            }
            openEditSchedule(null);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.scheduler_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scheduler_fragment, container, false);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items return false so the host can handle them.
        if (item.getItemId() != R.id.help) {
            return false;
        }
        MessageDialog.create(-1, getString(R.string.help), getString(R.string.scheduler_help_message), getString(R.string.ok))
                .show(getActivity().getFragmentManager(), "Scheduler_Help");
        return true;
    }

    public void onPause() {
        super.onPause();

        // Writes only when something marked needsSync since the last pause.
        if (this.needsSync) {
            saveSchedules();
        }
        this.needsSync = false;
    }

    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 23) {
            boolean isExempt = BatteryUtils.isIgnoringBatteryOptimizations(getActivity());

            updateBatteryWarning();
            this.batteryExempt = isExempt;
        }

        if (Build.VERSION.SDK_INT >= 31) {
            if (PermissionChecker.canScheduleExactAlarms(getActivity())) {
                this.exactAlarmsWarning.setVisibility(View.GONE);
                // Each resume with permission granted reschedules every stored schedule, so alarms
                // skipped while exact alarms were not allowed get set now.
                new AlarmScheduler(getActivity()).rescheduleAll();
            } else {
                this.exactAlarmsWarning.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null schedule opens the editor for a new one, blocked by a warning dialog while no profile
     * exists; otherwise the schedule is passed for editing. Results return to onActivityResult.
     */
    public void openEditSchedule(Schedule schedule) {
        Intent intent = new Intent(SolbeRexApp.getAppContext(), EditSchedule.class);
        if (schedule == null) {
            if (ProfileDatabaseHelper.getInstance(getActivity()).getProfileCount() < 1) {
                SolbeRexApp.createOkDialog(getActivity(), getString(R.string.warning_scheduler_title), getString(R.string.warning_scheduler_message)).show(getActivity().getFragmentManager(), "Warning_SchedulerFragment");
                return;
            }
        } else {
            intent.putExtra("editSchedule", schedule);
        }
        startActivityForResult(intent, 1);
    }

    /**
     * The label names an adapter index and which time changed, so "2-END" edits the schedule at
     * position 2. A non-numeric index throws NumberFormatException. The row is removed and
     * reinserted to keep sort order, then its new position is selected.
     */
    @Override
    public void onTimeSet(String label, int hour, int minute) {
        // Label format: "<position>-START" or "<position>-END"
        String[] keyParts = label.split("-");
        int pos = Integer.valueOf(keyParts[0]).intValue();

        Schedule schedule = (Schedule) this.adapter.getItem(pos);

        if (keyParts[1].equals("START")) {
            schedule.setStartHour(hour);
            schedule.setStartMinute(minute);

            this.needsSync = true;
            this.adapter.remove((Schedule) this.adapter.getItem(pos));
            this.adapter.insertSorted(schedule);
            this.listView.setSelection(this.adapter.getPosition(schedule) + this.listView.getHeaderViewsCount());

            // A new start time reschedules both start and end alarms for every day, since
            // AlarmScheduler moves the end alarm to the next day when start falls after end.
            new AlarmScheduler(getActivity()).scheduleAllDays(schedule);
            SolbeRexApp.showToast(getResources().getString(R.string.schedule_set) + " " + schedule.formatStartTime() + ".");
        } else if (keyParts[1].equals("END")) {
            schedule.setEndHour(hour);
            schedule.setEndMinute(minute);

            this.needsSync = true;
            this.adapter.remove((Schedule) this.adapter.getItem(pos));
            this.adapter.insertSorted(schedule);
            this.listView.setSelection(this.adapter.getPosition(schedule) + this.listView.getHeaderViewsCount());

            // Only end alarms are rescheduled; start alarms do not depend on the end time.
            new AlarmScheduler(getActivity()).scheduleEndAllDays(schedule);
            SolbeRexApp.showToast(getResources().getString(R.string.schedule_set_end) + " " + schedule.formatEndTime() + ".");
        }
    }

    public void showTimePicker(String key, int hourOfDay, int minute) {
        TimePickerDialog timePicker = TimePickerDialog.newInstance(key, hourOfDay, minute);
        // This fragment becomes the dialog's target with request code -1.
        timePicker.setTargetFragment(this, -1);
        timePicker.show(getActivity().getSupportFragmentManager(), "SchedulerFragment_TimePicker");
    }

    /**
     * Writes every schedule in the adapter through updateSchedule, one call each, whether or not
     * it changed.
     */
    public void saveSchedules() {
        ProfileDatabaseHelper pdb = ProfileDatabaseHelper.getInstance(getActivity());

        for (Schedule schedule : (ArrayList<Schedule>) this.adapter.getSchedules()) {
            pdb.updateSchedule(schedule);
        }
    }

    private void openBatterySettings(View v) {
        // Opens the system list of battery-optimization exemptions; the click listener is only set
        // on API 23 and later.
        startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
    }

    private void openExactAlarmSettings(View v) {
        // Copies the permission checker's settings intent into a new Intent before starting it.
        startActivity(new Intent(PermissionChecker.getExactAlarmSettingsIntent(getActivity())));
    }

    public void setNeedsSync(boolean needs) {
        this.needsSync = needs;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
