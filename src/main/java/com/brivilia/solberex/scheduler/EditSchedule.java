/*
 * Activity for creating or editing a schedule. onCreate picks edit or new mode, restores the
 * working and original schedules from saved state after recreation, then builds the views, fills
 * them and attaches the listeners. The listener classes in this package read and write the
 * package-visible schedule, days and datesButton fields directly, and they call back into
 * saveSchedule, updateTimeControls, showCategoryImage and addDaysListener. Time pickers report
 * through onTimeSet. Saving checks the times, writes the schedule to the database, returns it as
 * the activity result and schedules its alarms.
 */
package com.brivilia.solberex.scheduler;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LongSparseArray;

import com.brivilia.solberex.R;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.model.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.dialogs.MultiChoiceDialog;
import app.dialogs.TimeSetListener;
import app.scheduler.AlarmScheduler;
import app.scheduler.ScheduleText;
import app.storage.ProfileDatabaseHelper;

public class EditSchedule extends AppCompatActivity implements TimeSetListener {

	private EditText labelEditText;
	private Spinner categorySpinner;
	private ImageView categoryImage;
	private Spinner startEndTimeSpinner;
	private Spinner startProfileSpinner;
	private Spinner endProfileSpinner;
	private Button startTimeButton;
	private Button endTimeButton;
	Button datesButton;

	/**
	 * Working copy changed by the UI and the listeners; it is put in the saved state so edits
	 * survive recreation.
	 */
	Schedule schedule;
	/**
	 * Selected day indexes, kept in step with the schedule's day mask by DaysSelectedListener and
	 * handed to the days dialog as its initial checks.
	 */
	ArrayList<Integer> days;
	private boolean isEditing;
	/**
	 * Set in initViews when exactly one profile exists, which then allows only the start-only
	 * option.
	 */
	boolean isSingleProfile = false;
	/**
	 * These keys must match the ones the time-picker click listeners pass to TimePickerDialog,
	 * because onTimeSet dispatches on them.
	 */
	private final String startTimeKey = "START_TIME";
	private final String endTimeKey = "END_TIME";
	/**
	 * Holds the schedule as it was when editing began and stays null for a new schedule;
	 * saveSchedule uses it when an end part is dropped.
	 */
	private Schedule originalSchedule = null;

	// profile id -> position in the profile spinners
	private LongSparseArray<Integer> profileIndexMap = new LongSparseArray<>();

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_schedule);

		Toolbar toolbar = findViewById(R.id.toolbar_confirmation);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_toolbar_close);
		toolbar.setNavigationOnClickListener(new ToolbarNavigationClickListener(this));

		Intent intent = getIntent();
		// Edit mode depends only on whether the intent carries an editSchedule parcel.
		isEditing = intent.getParcelableExtra("editSchedule") != null;

		if(isEditing) {
			TextView title = toolbar.findViewById(R.id.title);
			title.setText(R.string.edit_schedule);
		} else {
			TextView title = toolbar.findViewById(R.id.title);
			title.setText(R.string.new_schedule);
		}

		// After recreation the saved copies take priority over the intent, so unsaved edits are
		// kept.
		if(savedInstanceState != null) {
			schedule = savedInstanceState.getParcelable("edit_schedule");
			originalSchedule = savedInstanceState.getParcelable("original_edit_schedule");
		} else {
			if(isEditing) {
				schedule = intent.getParcelableExtra("editSchedule");
				originalSchedule = (Schedule) schedule.clone();
			} else {
				Calendar c = Calendar.getInstance();
				// A new schedule starts at the current hour and minute with the day string set to
				// all ones.
				schedule = new Schedule(-1, 0, null, -1, -1,
						c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), -1, -1, "1111111", 1);
			}
		}
		days = schedule.getSelectedDays();

		// The views must be found before populateViews reads them and profileIndexMap, and the
		// listeners are attached to those views afterwards.
		initViews();
		populateViews(savedInstanceState);
		initListeners();

		// A days dialog still showing after recreation is found by its tag and given a listener
		// bound to this new activity instance.
		if(savedInstanceState != null) {
			MultiChoiceDialog daysDialog = (MultiChoiceDialog) getSupportFragmentManager().findFragmentByTag("DAYS_OF_THE_WEEK");
			if(daysDialog != null) {
				addDaysListener(daysDialog);
			}
		}

		findViewById(R.id.save).setOnClickListener(new SaveClickListener(this));
	}

	private void initViews() {
		categoryImage = findViewById(R.id.category_image);
		categorySpinner = findViewById(R.id.category_spinner);
		labelEditText = findViewById(R.id.label_edit_text);
		startEndTimeSpinner = findViewById(R.id.start_end_time_spinner);
		startTimeButton = findViewById(R.id.start_time_button);
		endTimeButton = findViewById(R.id.end_time_button);
		datesButton = findViewById(R.id.dates_button);
		startProfileSpinner = findViewById(R.id.start_profile_spinner);
		endProfileSpinner = findViewById(R.id.end_profile_spinner);

		// start and end profiles initialization
		List<Profile> profiles = ProfileDatabaseHelper.getInstance(this).getProfiles();
		// With exactly one profile, updateTimeControls(-1) forces the start-only option and locks
		// the start/end and start profile spinners.
		if(profiles.size() == 1) {
			isSingleProfile = true;
		}
		if(isSingleProfile) {
			updateTimeControls(-1);
		}

		// Both profile spinners share one adapter, so positions follow the same list order, and
		// profileIndexMap maps each profile id to its position.
		ArrayAdapter<Profile> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, profiles);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		startProfileSpinner.setAdapter(adapter);
		endProfileSpinner.setAdapter(adapter);
		for(int i=0; i<profiles.size(); i++) {
			profileIndexMap.put(profiles.get(i).getId(), i);
		}
	}

	private void initListeners() {
		categorySpinner.setOnItemSelectedListener(new CategorySpinnerListener(this));
		startEndTimeSpinner.setOnItemSelectedListener(new StartEndSpinnerListener(this));

		startTimeButton.setOnClickListener(new StartTimeClickListener(this));

		endTimeButton.setOnClickListener(new EndTimeClickListener(this));

		datesButton.setOnClickListener(new DaysClickListener(this));
	}

	final void saveSchedule() {
		// Position 0 of the start/end spinner is the option with an end time; empty button text
		// means no end time was picked yet.
		if(startEndTimeSpinner.getSelectedItemPosition() == 0 && endTimeButton.getText().equals("")) {
			Toast.makeText(EditSchedule.this, R.string.end_time_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// Equal start and end times are rejected when an end time is used.
		if(startEndTimeSpinner.getSelectedItemPosition() == 0 && schedule.getStartHour() == schedule.getEndHour() && schedule.getStartMinute() == schedule.getEndMinute()) {
			Toast.makeText(EditSchedule.this, R.string.end_time_vs_start_time, Toast.LENGTH_SHORT).show();
			return;
		}

		// The start profile's id is stored through setStartProfileId, and the end profile's id
		// through setEndProfileId.
		schedule.setStartProfileId(((Profile) startProfileSpinner.getSelectedItem()).getId());
		if(startEndTimeSpinner.getSelectedItemPosition() == 0) {
			schedule.setEndProfileId(((Profile) endProfileSpinner.getSelectedItem()).getId());
		}

		AlarmScheduler alarmScheduler = new AlarmScheduler(this);

		// Position 1 is start only, so the end fields are cleared to -1. If the original had an
		// end profile id above 0, it is first passed to scheduleEndAllDays with repeat set to 0.
		if(startEndTimeSpinner.getSelectedItemPosition() == 1) {
			if(originalSchedule != null && originalSchedule.getEndProfileId() > 0) {
				originalSchedule.setRepeat(0);
				alarmScheduler.scheduleEndAllDays(originalSchedule);
			}

			schedule.setEndProfileId(-1);
			schedule.setEndHour(-1);
			schedule.setEndMinute(-1);
		}

		// An empty label is stored as null rather than as an empty string.
		if(labelEditText.getText().length() > 0) {
			schedule.setName(labelEditText.getText().toString());
		} else {
			schedule.setName(null);
		}

		ProfileDatabaseHelper dbHelper = ProfileDatabaseHelper.getInstance(this);
		Intent intent = new Intent();
		// The result code is 2 after an update and 1 after an insert, and the schedule is returned
		// under editSchedule either way; a new schedule takes its id from insertSchedule first.
		if(isEditing) {
			dbHelper.updateSchedule(schedule);
			intent.putExtra("editSchedule", schedule);
			setResult(2, intent);
		} else {
			long scheduleId = dbHelper.insertSchedule(schedule);
			schedule.setId(scheduleId);
			intent.putExtra("editSchedule", schedule);
			setResult(1, intent);
		}
		// Alarms are scheduled only after the database write, so a new schedule already carries
		// its inserted id.
		alarmScheduler.scheduleAllDays(schedule);

		finish();
	}

	final void showCategoryImage(int position) {
		// Positions 0 to 4 have images; any other position leaves the current image unchanged.
		switch (position) {
			case 0:
				categoryImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_schedule_category_0));
				break;
			case 1:
				categoryImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_schedule_category_1));
				break;
			case 2:
				categoryImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_schedule_category_2));
				break;
			case 3:
				categoryImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_schedule_category_3));
				break;
			case 4:
				categoryImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_schedule_category_4));
				break;
		}
	}

	/**
	 * Takes a start/end spinner position, or -1 for the single-profile case. Position 0 enables
	 * the end controls and any other value disables them. A value of -1 also selects position 1
	 * and disables the start/end and start profile spinners.
	 */
	final void updateTimeControls(int position) {
		// end time and end profile are only used with the first start/end option
		if(position == 0) {
			endTimeButton.setEnabled(true);
			endProfileSpinner.setEnabled(true);
		} else {
			endTimeButton.setEnabled(false);
			endProfileSpinner.setEnabled(false);
		}

		// check for single profile
		if(position == -1) {
			startEndTimeSpinner.setSelection(1);
			startEndTimeSpinner.setEnabled(false);
			startProfileSpinner.setEnabled(false);
		}
	}

	private void populateViews(Bundle savedInstanceState) {
		// Spinner selections and the label are set only on a fresh start, since views with ids
		// restore their own state after recreation; the texts below are set in both cases.
		if(savedInstanceState == null) {
			categorySpinner.setSelection(schedule.getType());
			if(schedule.getName() != null) {
				labelEditText.setText(schedule.getName());
			}

			if(!isSingleProfile) {
				// An edited schedule whose end hour is -1 opens on the start-only option.
				if (isEditing && schedule.getEndHour() == -1) {
					startEndTimeSpinner.setSelection(1);
					updateTimeControls(1);
				}
			}

			// Ids of 0 or more are turned into spinner positions through profileIndexMap, and -1
			// leaves the spinner on its first entry.
			if(schedule.getStartProfileId() >= 0) {
				startProfileSpinner.setSelection(profileIndexMap.get(schedule.getStartProfileId()));
			}
			if(schedule.getEndProfileId() >= 0) {
				endProfileSpinner.setSelection(profileIndexMap.get(schedule.getEndProfileId()));
			}
		}

		showCategoryImage(schedule.getType());
		datesButton.setText(ScheduleText.describeDays(this, schedule));
		startTimeButton.setText(schedule.formatStartTime());
		// Without an end hour the button keeps its current text, which saveSchedule compares with
		// an empty string.
		if(schedule.getEndHour() != -1) {
			endTimeButton.setText(schedule.formatEndTime());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Both copies go into the bundle so that onCreate can restore them instead of rereading
		// the intent.
		outState.putParcelable("edit_schedule", schedule);
		outState.putParcelable("original_edit_schedule", originalSchedule);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onTimeSet(String key, int hourOfDay, int minute) {
		// The key tells which picker reported; any other key is ignored.
		if(key.equals(startTimeKey)) {
			schedule.setStartHour(hourOfDay);
			schedule.setStartMinute(minute);
			startTimeButton.setText(schedule.formatStartTime());
		} else if(key.equals(endTimeKey)) {
			schedule.setEndHour(hourOfDay);
			schedule.setEndMinute(minute);
			endTimeButton.setText(schedule.formatEndTime());
		}
	}

	final void addDaysListener(MultiChoiceDialog dialog) {
		dialog.setListener(new DaysSelectedListener(this));
	}
}
