/*
 * Settings screen for the timer: a notification toggle, plus a default-profile spinner guarded by
 * a switch. onCreateView loads all profiles, builds an id-to-position map and sets the initial
 * enabled and checked states from preferences. onActivityCreated then attaches the adapter,
 * restores the saved selection and registers the listener classes. Those listeners read and write
 * this fragment's package-private fields directly, so preferences, profiles and
 * selectedProfileIndex must be set before any listener fires. The stored default profile id uses
 * -1 for none.
 */
package timer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ui.profile.ProfileSpinnerAdapter;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.custom_views.CustomSwitchPreference;
import com.brivilia.solberex.model.Profile;

import java.util.List;

import androidx.collection.LongSparseArray;

import actions.ProfileNotification;
import app.storage.ProfileDatabaseHelper;
import fragments.BaseFragment;

public class TimerFragment extends BaseFragment {

    /**
     * DefaultProfileSelectedListener sets this on its first callback, so only later selections are
     * saved.
     */
    boolean initialSelectionSkipped = false;
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    /**
     * This is a position in profiles, not a profile id. DefaultProfileSwitchListener saves the id
     * found at this position when the switch is turned on.
     */
    int selectedProfileIndex = 0;
    List profiles;
    CustomSwitchPreference notificationSwitch;
    Spinner profileSpinner;
    SwitchCompat profileSwitch;
    /**
     * Maps each profile id to its position in profiles. It is filled in onCreateView before any
     * placeholder is added, so a placeholder never has an entry.
     */
    private LongSparseArray<Integer> profileIndexMap = new LongSparseArray<>();

    /**
     * A negative id from getSelectedProfileId means no timer profile, so no notification is shown.
     * Nothing happens when notifications are disabled.
     */
    final void updateNotification() {
        if (SolbeRexApp.isNotificationsEnabled()) {
            ProfileDatabaseHelper db = ProfileDatabaseHelper.getInstance(SolbeRexApp.getAppContext());
            long timerProfileId = SolbeRexApp.getSelectedProfileId();

            if (timerProfileId >= 0) {
                Profile timerProfile = db.getProfile(timerProfileId);
                ProfileNotification.show(timerProfile.getName(), timerProfile.getIcon(), null);
            }
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.preferences = SolbeRexApp.getPreferences();
        this.notificationSwitch.setOnClickListener(new TimerNotificationClickListener(this));

        ProfileSpinnerAdapter adapter = new ProfileSpinnerAdapter(
                getActivity(),
                android.R.id.text1,
                profiles,
                getString(R.string.timer_default_profile));

        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

        profileSpinner.setAdapter(adapter);
        adapter.setSpinner(profileSpinner);

        // -1 is the stored value for no default profile. In that case the spinner keeps its first
        // row.
        long selectedProfileId = preferences.getLong("pref_timer_default_profile_id", -1);
        if (selectedProfileId != -1) {
            // Translates the stored id to its list position. For example, a saved id 42 held at
            // position 3 selects row 3 and sets selectedProfileIndex to 3.
            selectedProfileIndex = profileIndexMap.get(selectedProfileId);
            profileSpinner.setSelection(selectedProfileIndex);
        }

        // The listener ignores its first callback through initialSelectionSkipped, so the
        // selection above is not saved again.
        profileSpinner.setOnItemSelectedListener(new DefaultProfileSelectedListener(this));
        profileSwitch.setOnClickListener(new DefaultProfileSwitchListener(this, adapter));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.timer_fragment, container, false);

        TextView headerText = view.findViewById(R.id.header_text);
        headerText.setText(R.string.category_notification_widget);

        TextView descText = view.findViewById(R.id.start);
        descText.setText(R.string.timer_start_text);

        notificationSwitch = view.findViewById(R.id.timer_in_notification);
        profileSpinner = view.findViewById(R.id.default_timer_profile_spinner);
        profileSwitch = view.findViewById(R.id.default_timer_profile_switch);
        preferences = SolbeRexApp.getPreferences();

        notificationSwitch.setChecked(preferences.getBoolean("pref_timer_in_notification", true));
        // The list is loaded here because onActivityCreated builds the spinner adapter from this
        // same list object.
        profiles = ProfileDatabaseHelper.getInstance(SolbeRexApp.getAppContext()).getProfiles();

        // The map is built before the empty check below, so it only ever holds real database
        // profiles.
        for (int i = 0; i < profiles.size(); i++) {
            profileIndexMap.put(((Profile) profiles.get(i)).getId(), i);
        }

        // With no profiles, an unsaved placeholder keeps the spinner non-empty. Both controls are
        // disabled so the placeholder can't be chosen or stored as a default.
        if (profiles.size() == 0) {
            Profile emptyProfile = new Profile();
            emptyProfile.setName(getString(R.string.warning_scheduler_title) + ".");

            profiles.add(emptyProfile);
            profileSpinner.setEnabled(false);
            profileSwitch.setEnabled(false);

        } else {
           // The initial UI mirrors the stored default: any saved id other than -1 checks the
           // switch and enables the spinner.
           if (preferences.getLong("pref_timer_default_profile_id", -1) != -1) {
              profileSpinner.setEnabled(true);
              profileSwitch.setChecked(true);
           } else {
               profileSpinner.setEnabled(false);
               profileSwitch.setChecked(false);
           }
        }

        return view;
    }
}
