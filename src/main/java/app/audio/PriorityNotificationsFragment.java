/*
 * Lets the user edit one profile's notification behaviour. Three header switches flip fields of
 * the shared defaultNotification object, and the list below holds per-app rows whose tones can be
 * changed through a ringtone picker. onCreateView must run before onActivityCreated, which builds
 * the row adapter, the header and the add-app dialog, then starts loader 0, whose installed-app
 * list fills that dialog. The picker result and the phone permission result come back through
 * onActivityResult and onRequestPermissionsResult, matched by request codes 2 and 3. Both warnings
 * are rechecked on each resume, and the edited settings are handed to callback in onDetach.
 */
package app.audio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;

import androidx.loader.content.Loader;
import permissions.PermissionChecker;
import app.profiles.BaseProfileFragment;
import app.storage.ProfileDatabaseHelper;
import solberex.listener.SubtitleProvider;
import ringtone.picker.RingtoneHelper;
import ringtone.picker.RingtoneSelection;
import ui.profile.AppListAdapter;
import ui.profile.PriorityAppListAdapter;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.custom_views.CustomSwitchPreference;
import com.brivilia.solberex.model.App;
import com.brivilia.solberex.model.DefaultNotification;
import com.brivilia.solberex.model.TitledListRow;

import java.util.List;

/**
 * Edits a profile's notification settings: the sound, vibration and screen-off switches of
 * defaultNotification, plus per-app exception rows. Installed apps for the add-app dialog come
 * from a loader whose callbacks are onLoaderReset, onLoadFinished and onCreateLoader.
 */
public class PriorityNotificationsFragment extends BaseProfileFragment implements View.OnClickListener,
        SubtitleProvider, LoaderManager.LoaderCallbacks {

    /**
     * Rows of the main list: the title row followed by the profile's apps. It is also where
     * onDetach and getNotificationApps read the apps from.
     */
    PriorityAppListAdapter adapter;

    ListView notificationsList;

    /**
     * Feeds the add-app dialog. Only the loader callbacks fill it, and onLoaderReset empties it
     * with null.
     */
    private AppListAdapter appsAdapter;

    private CustomSwitchPreference allowSoundSwitch, allowVibrationSwitch, screenOffSwitch;
    AlertDialog appsDialog;

    /**
     * Adapter position of the row whose tone is being picked, or -1 when no pick is pending. It is
     * kept in the saved state so that a recreated fragment can still apply the result.
     */
    private int lastPickedPosition = -1;

    private RingtoneHelper ringtonePicker;

    private TextView notificationWarning, callsWarning;

    /**
     * True when the volume shown in the sound switch title is the notification volume rather than
     * the ring volume.
     */
    boolean useNotificationVolume = false;

    /**
     * Adds the titled row first, then the apps. Apps are read from the database only when
     * the apps list is still null, so an existing list is kept as it is.
     */
    private void setupDefaultNotification() {
        TitledListRow titleRow = new TitledListRow(getString(R.string.app_exception));
        titleRow.setItemId(-101L);
        adapter.addItem(titleRow);

        // Set up apps
        if (apps == null)
            apps = ProfileDatabaseHelper.getInstance(getActivity())
                    .getAppsForProfile(profile.getId());

        adapter.setApps(apps);
    }

    private void showNotificationWarning(final String toastText) {
        notificationWarning.setVisibility(View.VISIBLE);
        // Taps on the warning go to a NotificationAccessClickListener, which is given the fragment
        // and this toast text.
        notificationWarning.setOnClickListener(new NotificationAccessClickListener(this, toastText));
    }

    private void updateScreenOffEnabled() {
        // Screen-off is usable only while a notification makes sound or vibrates. With sound off
        // and vibration on it stays enabled; with both off it is disabled, and its checked state
        // is left as it is.
        boolean isEnabled = allowSoundSwitch.isChecked() || allowVibrationSwitch.isChecked();

        if (screenOffSwitch.isEnabled() != isEnabled)
            screenOffSwitch.setEnabled(isEnabled);
    }

    private void requestPhonePermission(View view) {
        // Request code 3 matches onRequestPermissionsResult. When this call returns true the
        // warning is hidden at once; otherwise it stays until the permission result arrives.
        if (PermissionChecker.checkAndRequestPermissions(
                getActivity(),
                this,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                3))
            callsWarning.setVisibility(View.GONE);
    }

    public void showAppsDialog() {
        appsDialog.show();

        Display display = ((WindowManager) getActivity().getSystemService(
                getActivity().WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // The size is set after show(): the full display width and 90% of its height, so a
        // 1080×1920 display gives a 1080×1728 window.
        appsDialog.getWindow().setLayout(width, (int) (height * 0.9));
    }

    public void openRingtonePicker(int position) {
        RingtoneSelection selection = new RingtoneSelection(getActivity());

        String tone = ((App) adapter.getItem(position)).getTone();
        // A row with no tone of its own opens the picker on the system default notification sound.
        selection.setUri(tone == null ? Settings.System.DEFAULT_NOTIFICATION_URI
                : Uri.parse(tone));

        // Remembered so that onActivityResult knows which row the picked tone belongs to.
        lastPickedPosition = position;

        // Request code 2 is the one onActivityResult checks for.
        ringtonePicker.launchPicker(this, selection, 2,
                getString(R.string.notification_tone), false, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restore instance state
        if (savedInstanceState != null) {
            // Restores a pending picker position, so that a result arriving after recreation still
            // finds its row.
            lastPickedPosition = savedInstanceState.getInt(
                    "lastPositionRingtonePicker", -1);
        }

        // The volume shown next to the sound switch is the notification volume only when the
        // notification volume is unlinked, and the ring volume otherwise.
        if (SolbeRexApp.isNotificationVolumeUnlinked()) {
            useNotificationVolume = true;
        }

        notificationWarning = getActivity().findViewById(
                R.id.notification_setting_warning);

        callsWarning = getActivity().findViewById(R.id.notification_calls_setting_warning);

        ringtonePicker = new RingtoneHelper(getActivity());

        adapter = new PriorityAppListAdapter(this, getActivity(), profile);
        setupDefaultNotification();
        adapter.setMode(1);

        View header = getActivity().getLayoutInflater().inflate(
                R.layout.priority_notifications_header, null);
        // Passing false makes the header row unselectable. It is added before setAdapter below,
        // which older platform versions require.
        notificationsList.addHeaderView(header, null, false);

        // Get a handle to buttons, set their click listener
        allowSoundSwitch = header.findViewById(R.id.allow_sound);
        // The volume in use is appended to the title, so with linked volumes and a ring volume of
        // 5 the title ends in " (5)".
        allowSoundSwitch.setTitle(allowSoundSwitch.getTitle() + " ("
                + (useNotificationVolume ? profile.getNotif_vol() : profile.getRing_vol()) + ")");

        allowSoundSwitch.setChecked(defaultNotification.isSound());
        allowSoundSwitch.setOnClickListener(this);

        allowVibrationSwitch = header.findViewById(R.id.allow_vibration);
        allowVibrationSwitch.setChecked(defaultNotification.isVibrate());
        allowVibrationSwitch.setOnClickListener(this);

        screenOffSwitch = header.findViewById(R.id.screen_off);
        screenOffSwitch.setChecked(defaultNotification.isScreenOff());
        // Runs after the sound and vibration switches are set, so screen-off starts enabled or
        // disabled to match them.
        updateScreenOffEnabled();
        screenOffSwitch.setOnClickListener(this);

        notificationsList.setAdapter(adapter);

        adapter.setListView(notificationsList);

        // Setup dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        View listLayout = getActivity().getLayoutInflater().inflate(R.layout.apps_dialog, null);

        builder.setTitle(getString(R.string.select_app)).setCancelable(true)
                .setView(listLayout);

        appsDialog = builder.create();
        ListView appList = listLayout.findViewById(R.id.list_dialog);
        this.appsAdapter = new AppListAdapter(getActivity(), R.layout.app_item);
        appList.setAdapter(appsAdapter);
        // Until the loader delivers apps the dialog adapter is empty, so the progress view is
        // shown in place of the list.
        appList.setEmptyView(listLayout.findViewById(R.id.app_dialog_progess));
        setupItemClickListener(appList, appsAdapter);

        getActivity().findViewById(R.id.add_app).setOnClickListener(this);

        // Loader id 0 is the only loader here; onCreateLoader ignores the id and the args.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result is handled. On cancel, lastPickedPosition keeps its value until
        // the next pick overwrites it.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                Uri ringtone = data
                        .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                // A null URI leaves the row's tone unchanged.
                if (ringtone != null) {
                    // Uri not null, so override current notification's tone
                    // No longer use default tone
                    ((App) adapter.getItem(lastPickedPosition))
                            .setDefaultTone(false);
                    ((App) adapter.getItem(lastPickedPosition))
                            .setTone(ringtone.toString());
                    adapter.notifyDataSetChanged();
                }

                // Cleared whether or not a tone came back, so that a stale position is not reused.
                lastPickedPosition = -1;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each switch case flips the model field and toggles the switch by hand, so the stored
        // value and the shown state change together. The sound and vibration cases then recheck
        // whether screen-off may be used.
        switch (v.getId()) {

            case R.id.allow_sound:
                defaultNotification
                        .setSound(!defaultNotification.isSound());
                allowSoundSwitch.toggle();
                updateScreenOffEnabled();
                break;

            case R.id.allow_vibration:
                defaultNotification
                        .setVibrate(!defaultNotification.isVibrate());
                allowVibrationSwitch.toggle();
                updateScreenOffEnabled();
                break;

            case R.id.screen_off:
                defaultNotification
                        .setScreenOff(!defaultNotification.isScreenOff());
                screenOffSwitch.toggle();
                break;

            case R.id.add_app:
                showAppsDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.priority_notifications_fragment,
                container, false);
        // Kept for onActivityCreated, which fills this list, so this method has to run first.
        notificationsList = v.findViewById(R.id.notifications_list);

        return v;
    }

    /**
     * Settings are saved here, before super.onDetach(), with the default notification and the
     * current app rows. The apps dialog is closed, so that its window does not outlive the activity.
     */
    @Override
    public void onDetach() {
        // Update profile
        callback.applyNotification(defaultNotification, adapter.getApps());
        appsDialog.dismiss();

        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes any dialog the row adapter opened once the fragment leaves the foreground.
        adapter.dismissDialogs();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The warning is hidden only for request 3, and only when verifyGrantResults accepts the
        // grant results.
        if (requestCode == 3
                && PermissionChecker.verifyGrantResults(getActivity(),
                permissions, R.string.permission_require_phone, grantResults)) {
            callsWarning.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecked on every resume, so returning from system settings updates the warnings.
        refreshWarnings();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("lastPositionRingtonePicker", lastPickedPosition);
    }

    public void refreshWarnings() {
        // Notification access
        if (NotificationAlerter.isSupported()) {
            if (!NotificationAlerter.isListenerEnabled()) {
                notificationWarning.setText(getString(R.string.notif_access_warning));
                showNotificationWarning(getString(R.string.notif_warning_toast));
            } else if (NotificationAlerter.isListenerCrashed()) {
                notificationWarning.setText(getString(R.string.notif_access_error));
                showNotificationWarning(getString(R.string.notif_error_toast));
            } else if (notificationWarning.getVisibility() == View.VISIBLE) {
                notificationWarning.setVisibility(View.GONE);
            }
        }

        // Phone permission
        if (!PermissionChecker.hasPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
            callsWarning.setText(R.string.notif_call_access_warning);

            callsWarning.setOnClickListener(v -> requestPhonePermission(v));
            callsWarning.setVisibility(View.VISIBLE);
        }
    }

    private void setupItemClickListener(ListView listView,
                                        final AppListAdapter adapter) {
        listView.setOnItemClickListener(new AppPickItemClickListener(this, adapter));
    }

    /**
     * The loader argument is unused; the list simply replaces the dialog adapter's contents.
     */
    public void setInstalledApps(Loader loader, List apps) {
        appsAdapter.updateApps(apps);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the loader's data, so the adapter keeps no reference to it after reset.
        appsAdapter.updateApps(null);
    }

    /**
     * Returns the string resource id of the toolbar subtitle.
     */
    @Override
    public int getSubtitleRes() {
        return R.string.priority_notifications;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        setInstalledApps(loader, (List) data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new InstalledAppsLoader(getActivity());
    }

    public List getNotificationApps() {
        return adapter.getApps();
    }

    public DefaultNotification getDefaultNotification() {
        // Returns the same object the switches edit, so it reflects every toggle made so far.
        return defaultNotification;
    }
}
