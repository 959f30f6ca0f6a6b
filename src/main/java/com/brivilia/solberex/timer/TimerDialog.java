/*
 * Dialog-styled activity that sets up a time-limited profile. The minus and plus buttons move
 * timeIndex through timeOptions, and each move calls updateTimeTexts, which recomputes untilTime
 * and both labels. Two spinners over the same profile list pick the profiles handed to
 * TimerScheduler. onApply only sends a RevenueCat request; TimerPremiumCallback then reads
 * timeIndex, untilTime and the spinner selections, may start the timer, and finishes the activity.
 */
package com.brivilia.solberex.timer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.model.Profile;
import com.revenuecat.purchases.Purchases;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ui.profile.ProfileSpinnerAdapter;
import app.storage.ProfileDatabaseHelper;
import app.ui.ViewTints;

/**
 * Create a timer for a time limited profile
 */
public class TimerDialog extends AppCompatActivity {
    // Time options. Values above 12 are minutes, the others hours
    private int[] timeOptions = {15, 30, 45, 1, 90, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    @BindView(R.id.less)
    ImageButton mLessButton;

    @BindView(R.id.more)
    ImageButton mMoreButton;

    @BindView(R.id.time_for)
    TextView mTimeForText;

    @BindView(R.id.time_until)
    TextView mTimeUntilText;

    @BindView(R.id.profile_apply)
    Spinner mProfileApplySpinner;

    @BindView(R.id.profile_restore)
    Spinner mProfileRestoreSpinner;

    /**
     * Index into timeOptions. Index 3 holds 1, one hour, and is the fallback when neither saved
     * state nor preferences have a value. The index stays within 0 to 15 because each end disables
     * its button.
     */
    int timeIndex = 3;
    /**
     * Set by every updateTimeTexts call, so the scheduled end is the time computed at the last
     * duration change, not at the apply click.
     */
    Calendar untilTime = null;

    /**
     * Example: 45 is above 12, so the minutes format string gets 45; 2 uses the hours plural with
     * quantity 2.
     */
    private String formatTimeLabel()
    {
        // Use minutes
        int value = timeOptions[timeIndex];

        if (value > 12)
        {
            return String.format(getString(R.string.timer_for_15_30_45_minutes_long), value);
        }
        else // Use hours
        {
            return getResources().getQuantityString(R.plurals.time_for_hours_long, value, value);
        }
    }

    /**
     * Index 4 holds 90, which is above 12, so 90 minutes are added to now; index 5 holds 2, so 2
     * hours are added. The HH:mm pattern shows the end time on a 24-hour clock.
     */
    private void updateTimeTexts() {
        // get calendar instance
        int timeValue = timeOptions[timeIndex];
        Calendar c = Calendar.getInstance();
        // add the time limit
        if (timeValue > 12) // Minutes
        {
            c.add(Calendar.MINUTE, timeValue);
        }
        else // Hours
        {
            c.add(Calendar.HOUR, timeValue);
        }

        // Format date
        DateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());

        untilTime = c;
        String until = format.format(c.getTime());

        // Set label texts
        mTimeForText.setText(formatTimeLabel());

        mTimeUntilText.setText(String.format(getString(R.string.until_time), until));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Replace theme
        setTheme(R.style.TimerDialog);

        // The theme has to be set before super.onCreate and setContentView to apply to the window
        // and the inflated views.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.timer_dialog);
        // Needs the content view set first; through TimerDialog_ViewBinding it fills the bound
        // fields and attaches the four click listeners.
        ButterKnife.bind(this);

        SharedPreferences prefs = SolbeRexApp.getPreferences();

        // The preference is written only by TimerPremiumCallback after a timer starts, so
        // cancelling keeps the previous default.
        if (savedInstanceState != null) {
            // Use time selected before rotation
            timeIndex = savedInstanceState.getInt("last_time", 3);
        } else {
            // Get last used time
            timeIndex = prefs.getInt("pref_timer_last_time_position", 3);
        }

        // Fetch profile list from db
        ProfileDatabaseHelper db = ProfileDatabaseHelper.getInstance(this);
        List<Profile> profiles = db.getProfiles();

        updateTimeTexts();

        // Set tint for +/- buttons
        ViewTints.setIconTint(this, mLessButton);
        ViewTints.setIconTint(this, mMoreButton);

        // Profile apply spinner adapter

        ProfileSpinnerAdapter apply = new ProfileSpinnerAdapter(TimerDialog.this, android.R.id.text1, profiles,
                getString(R.string.timer_profile_to_be_applied));

        apply.setDropDownViewResource(android.R.layout.simple_list_item_1);

        mProfileApplySpinner.setAdapter(apply);
        apply.setSpinner(mProfileApplySpinner);

        // Profile restore spinner adapter

        ProfileSpinnerAdapter restore = new ProfileSpinnerAdapter(TimerDialog.this, android.R.id.text1, profiles,
                getString(R.string.timer_profile_to_be_restored));

        restore.setDropDownViewResource(android.R.layout.simple_list_item_1);

        mProfileRestoreSpinner.setAdapter(restore);
        restore.setSpinner(mProfileRestoreSpinner);

        // With 16 options, index 0 disables minus and index 15 disables plus; onLess and onMore
        // keep this up as the index moves.
        mLessButton.setEnabled(timeIndex != 0);
        mMoreButton.setEnabled(timeIndex != timeOptions.length - 1);

        // Select the default profiles on a fresh start
        if (savedInstanceState == null) {
            // Only on a fresh start: apply uses the stored default profile id, or -1 if none is
            // stored, and restore uses the app's selected profile.
            apply.selectId(prefs.getLong("pref_timer_default_profile_id", -1));
            restore.selectId(SolbeRexApp.getSelectedProfileId());
        }

    }

    @OnClick(R.id.less)
    public void onLess()
    {
        timeIndex--;

        if (!mMoreButton.isEnabled())
        {
            mMoreButton.setEnabled(true);
        }

        if (timeIndex == 0)
        {
            mLessButton.setEnabled(false);
        }

        updateTimeTexts();
    }

    @OnClick(R.id.more)
    public void onMore()
    {
        timeIndex++;

        if (!mLessButton.isEnabled())
        {
            mLessButton.setEnabled(true);
        }

        if (timeIndex == timeOptions.length - 1)
        {
            mMoreButton.setEnabled(false);
        }

        updateTimeTexts();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save current time
        super.onSaveInstanceState(outState);
        // Read back as last_time in onCreate when the activity is recreated.
        outState.putInt("last_time", timeIndex);
    }

    @OnClick(R.id.apply)
    public void onApply() {
        // Scheduling waits for the RevenueCat reply in TimerPremiumCallback; until then the dialog
        // stays open.
        Purchases.getSharedInstance().getCustomerInfo(new TimerPremiumCallback(this));
    }

    @OnClick(R.id.cancel)
    public void onCancel()
    {
        finish();
    }
}
