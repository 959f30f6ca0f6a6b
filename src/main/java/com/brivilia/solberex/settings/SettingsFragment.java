/*
 * Builds the settings screen from the preferences XML, removes entries that do not apply to the
 * running API level or device, and keeps summaries and enabled states in step with stored values.
 * onCreate does the removals, sets the unlink-volumes summary and sets the enabled state of the
 * notification options. While the fragment is resumed it listens for preference changes. The
 * handled keys update a summary, rebuild the profile notification through NotificationUpdater, or
 * cancel that notification. updateNotificationPreferences ties the notification options to the
 * pref_notifications checkbox.
 */
package com.brivilia.solberex.settings;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import actions.NotificationUpdater;
import app.ui.DeviceUtils;
import com.afollestad.materialdialogs.prefs.MaterialListPreference;
import com.afollestad.materialdialogs.prefs.MaterialMultiSelectListPreference;
import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.materialpreferences.MaterialPreferenceFragment;

public class SettingsFragment extends MaterialPreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public int getPreferenceXmlRes() {
        // Supplies the resource id of the preference XML to the base fragment.
        return R.xml.preferences;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each SDK check below removes entries from their category. After that, findPreference no
        // longer finds them, and updateNotificationPreferences relies on this.
        int sdk = Build.VERSION.SDK_INT;
        // Below API 24 the tile screen-unlock entry is dropped, but only when its category is
        // found.
        if (sdk < 24) {
            PreferenceCategory category = (PreferenceCategory) findPreference("category_quick_settings");
            if (category != null) {
                Preference pref = findPreference("pref_profile_tile_screen_unlock");
                category.removePreference(pref);
            }
        }

        // The options list and the behavior entry split at API 26: from 26 only behavior stays,
        // and below 26 only the options list stays. For example, API 30 keeps behavior.
        if (sdk >= 26) {
            PreferenceCategory group = (PreferenceCategory) findPreference("category_notification_widget");
            group.removePreference(findPreference("pref_notifications_options"));
        }

        if (sdk < 26) {
            PreferenceCategory group = (PreferenceCategory) findPreference("category_notification_widget");
            group.removePreference(findPreference("pref_profile_notification_behavior"));
        }

        // From API 31 the color entry is removed as well, so API 33 loses both the options list
        // and the color entry.
        if (sdk >= 31) {
            PreferenceCategory group = (PreferenceCategory) findPreference("category_notification_widget");
            group.removePreference(findPreference("pref_profile_notification_color"));
        }

        MaterialMultiSelectListPreference pref = (MaterialMultiSelectListPreference) findPreference("preference_unlink_volumes");
        // The unlink-volumes entry stays below API 34 or on Samsung devices. Its summary names
        // which of notification and system volume are unlinked, or neither.
        if (sdk < 34 || DeviceUtils.isSamsung()) {
            // Uses the same four-way choice as the change listener's case for this key, so the
            // summary is right both when the screen opens and after edits.
            if (SolbeRexApp.isNotificationVolumeUnlinked() && SolbeRexApp.isSystemVolumeUnlinked())
                pref.setSummary(getString(R.string.preference_unlink_summary_notification_system));
            else if (SolbeRexApp.isNotificationVolumeUnlinked())
                pref.setSummary(getString(R.string.preference_unlink_summary_notification));
            else if (SolbeRexApp.isSystemVolumeUnlinked())
                pref.setSummary(getString(R.string.preference_unlink_summary_system));
            else pref.setSummary(getString(R.string.preference_unlink_summary_none));
        }
        else {
            // From API 34 on devices that are not Samsung, the entry is removed instead, so its
            // summary is never set there.
            PreferenceCategory cat = (PreferenceCategory) findPreference("category_app_behavior");
            cat.removePreference(findPreference("preference_unlink_volumes"));
        }

        // The debug category is removed from the screen in every case, so its entries never
        // appear.
        PreferenceCategory debug = (PreferenceCategory) findPreference("debug_zone");
        getPreferenceScreen().removePreference(debug);

        // Runs after the removals, so enabled states are set only on entries still present.
        updateNotificationPreferences();
    }

    @Override
    public void onPause() {
        // Unregistered before pausing, so changes made while the fragment is off screen trigger no
        // summary or notification updates here; onResume pairs with this.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered after super.onResume, matching the unregister in onPause.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "pref_notifications": {
                // The default is true below API 24 and false from 24, and it is used only when no
                // value is stored. Checking the box rebuilds the notification; unchecking it
                // cancels notification id 1.
                boolean checked = sharedPreferences.getBoolean(key, Build.VERSION.SDK_INT < 24);
                if (checked)
                    showNotificationDialog();
                else {
                    NotificationManager notificationManager = (NotificationManager) SolbeRexApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(1);
                }
                // In both cases the dependent notification entries follow the new checkbox state.
                updateNotificationPreferences();
                break;
            }
            case "pref_notifications_options":
            case "pref_profile_notification_color": {
                // These two list keys share handling: the summary shows the chosen entry's label,
                // and then the notification is rebuilt with it.
                MaterialListPreference pref = (MaterialListPreference) findPreference(key);
                pref.setSummary(pref.getEntry());
                showNotificationDialog();
                break;
            }
            // Arrow-hide has no summary to update, so it only rebuilds the notification.
            case "pref_profile_notification_arrow_hide":
                showNotificationDialog();
                break;
            case "preference_unlink_volumes": {
                // The summary reads the unlinked flags from SolbeRexApp, not from
                // sharedPreferences. For example, with only system volume unlinked it gets the
                // system-only summary.
                MaterialMultiSelectListPreference pref = (MaterialMultiSelectListPreference) findPreference("preference_unlink_volumes");
                if (SolbeRexApp.isNotificationVolumeUnlinked() && SolbeRexApp.isSystemVolumeUnlinked())
                    pref.setSummary(getString(R.string.preference_unlink_summary_notification_system));
                else if (SolbeRexApp.isNotificationVolumeUnlinked())
                    pref.setSummary(getString(R.string.preference_unlink_summary_notification));
                else if (SolbeRexApp.isSystemVolumeUnlinked())
                    pref.setSummary(getString(R.string.preference_unlink_summary_system));
                else pref.setSummary(getString(R.string.preference_unlink_summary_none));
                break;
            }
        }
    }

    private void showNotificationDialog() {
        // A new NotificationUpdater is created on each call with the current activity.
        new NotificationUpdater(getActivity()).update();
    }

    private void updateNotificationPreferences() {
        // The four dependent entries are null-checked because onCreate may have removed them for
        // this API level.
        CheckBoxPreference pref = (CheckBoxPreference) findPreference("pref_notifications");
        Preference arrowHidePref = findPreference("pref_profile_notification_arrow_hide");
        if (arrowHidePref != null)
            arrowHidePref.setEnabled(pref.isChecked());
        Preference colorPref = findPreference("pref_profile_notification_color");
        if (colorPref != null)
            colorPref.setEnabled(pref.isChecked());
        Preference notifPref = findPreference("pref_notifications_options");
        if (notifPref != null)
            notifPref.setEnabled(pref.isChecked());
        Preference behaviorPref = findPreference("pref_profile_notification_behavior");
        if (behaviorPref != null)
            behaviorPref.setEnabled(pref.isChecked());
    }

}
