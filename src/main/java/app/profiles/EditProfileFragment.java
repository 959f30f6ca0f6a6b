/*
 * Edits the inherited profile for a host activity. onCreateView inflates the layout and binds only
 * the widgets the running API level uses. onActivityCreated then creates the tone helpers, copies
 * the profile into the widgets and attaches listeners, in that order. Separate listener classes
 * hold this fragment, write changes into the profile through its package-private fields, and call
 * updateVolumeControls so enabled states and icons follow the profile. Tone rows launch a picker
 * whose result returns through onActivityResult, and sub-screens open through the inherited
 * callback.
 */
package app.profiles;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ui.profile.ProfileSpinnerAdapter;
import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.custom_views.CustomSeekBarPreference;
import com.brivilia.solberex.custom_views.CustomSwitchPreference;
import com.brivilia.solberex.custom_views.MaterialPreference;
import com.brivilia.solberex.custom_views.RingtoneItemPreference;
import com.brivilia.solberex.custom_views.ThreeStatePreference;
import com.brivilia.solberex.do_not_disturb.DoNotDisturbFragment;
import com.brivilia.solberex.do_not_disturb.NotificationPolicyUtils;
import com.brivilia.solberex.model.InterruptionFilterOption;
import com.brivilia.solberex.profiles.EditProfileLollipop;
import app.audio.NotificationAlerter;
import app.audio.PriorityNotificationsFragment;
import permissions.PermissionChecker;
import policy.PriorityCallsFragment;
import policy.VolumeController;
import ringtone.picker.RingtoneHelper;
import ringtone.picker.RingtoneSelection;
import app.ui.DeviceUtils;
import app.ui.FlagUtils;

import java.util.List;

public class EditProfileFragment extends BaseProfileFragment implements View.OnClickListener {
    /**
     * Only one DND control is bound, chosen by API level in onCreateView: dndSwitch from 28,
     * modeSpinner with modeSwitch from 23 to 27, or modePreference below 23. The others stay null.
     */
    private ThreeStatePreference modePreference;
    /**
     * Package-private widgets are read and changed directly by the listener classes in this
     * package, which keep a reference to this fragment.
     */
    Spinner modeSpinner;
    SwitchCompat modeSwitch;
    ProfileSpinnerAdapter modeAdapter;
    private SwitchCompat dndSwitch;
    ImageButton iconButton;
    CustomSwitchPreference vibratePreference;
    /**
     * Index into the icons_stat_notify array. It is copied from the profile only when the
     * profile's icon is zero or more.
     */
    int iconIndex;
    /**
     * Created in onActivityCreated, so it is null until then; ensureDefaultTone and pickTone
     * depend on it.
     */
    private RingtoneHelper ringtonePicker;
    private RingtoneSelection alarmTone;
    private RingtoneItemPreference alarmTonePreference;
    EditText nameField;
    private RingtoneSelection notifTone;
    private RingtoneItemPreference notifTonePreference;
    private TextView priorityCallsView;
    private TextView priorityNotifView;
    private RingtoneSelection phoneTone;
    private RingtoneItemPreference phoneTonePreference;
    /**
     * Bound only from API 23. priorityCallsView is bound only below 23, and priorityNotifView only
     * below 23 when NotificationAlerter is supported.
     */
    private MaterialPreference dndPreference;
    CustomSeekBarPreference ringVolume;
    CustomSeekBarPreference notifVolume;
    private CustomSeekBarPreference alarmVolume;
    private CustomSeekBarPreference mediaVolume;
    CustomSeekBarPreference systemVolume;

    /**
     * Caps each slider at the device maximum held in static fields of EditProfileLollipop.
     * onCreateView calls it last, before populateFromProfile sets any progress.
     */
    private void applyMaxVolumes() {
        ringVolume.setMax(EditProfileLollipop.maxRingVolume);
        notifVolume.setMax(EditProfileLollipop.maxNotifVolume);
        alarmVolume.setMax(EditProfileLollipop.maxAlarmVolume);
        mediaVolume.setMax(EditProfileLollipop.maxMediaVolume);
        systemVolume.setMax(EditProfileLollipop.maxSystemVolume);
    }

    /**
     * A type with no stored URI gets a null summary.
     */
    private void updateToneSummaries() {
        // Each selection is reloaded from the profile before its title is read, so the summaries
        // pick up tones written by ensureDefaultTone or handleToneResult.
        phoneTone.setUri(profile.getTone(RingtoneManager.TYPE_RINGTONE));
        phoneTonePreference.setSummary(phoneTone.getUri() != null ? phoneTone.getTitle() : null);
        notifTone.setUri(profile.getTone(RingtoneManager.TYPE_NOTIFICATION));
        notifTonePreference.setSummary(notifTone.getUri() != null ? notifTone.getTitle() : null);
        alarmTone.setUri(profile.getTone(RingtoneManager.TYPE_ALARM));
        alarmTonePreference.setSummary(alarmTone.getUri() != null ? alarmTone.getTitle() : null);
    }

    /**
     * Stores the picked URI in three places: the selection, the row summary and the profile. A
     * null URI in the extra clears the summary and stores null. On API 23 and up, the next
     * refreshTones in onResume replaces that null with the default tone.
     */
    private void handleToneResult(Intent data, RingtoneSelection toneSelection,
                                   RingtoneItemPreference preference, int toneType) {
        Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        toneSelection.setUri(pickedUri);
        preference.setSummary(pickedUri != null ? toneSelection.getTitle() : null);
        profile.setTone(toneType, pickedUri);
    }

    /**
     * Copies profile values into the widgets without writing anything back. It runs before
     * setListeners, so setting these initial values triggers none of the change listeners.
     */
    private void populateFromProfile() {
        // A null name leaves the field as inflated.
        if (profile.getName() != null) {
            nameField.setText(profile.getName());
        }

        // Icon
        if (profile.getIcon() >= 0) {
            // Resolves the icon index to a drawable resource. If no resource is found, iconRes
            // stays -1 and the button keeps its inflated image, but iconIndex is still updated.
            TypedArray iconArray = getResources().obtainTypedArray(R.array.icons_stat_notify);
            int iconRes = -1;
            if (iconArray != null) {
                iconRes = iconArray.getResourceId(profile.getIcon(), -1);
            }
            if (iconRes >= 0) {
                iconButton.setImageDrawable(getResources().getDrawable(iconRes));
            }
            iconIndex = profile.getIcon();
            if (iconArray != null) {
                // TypedArray must be recycled after use.
                iconArray.recycle();
            }
        }

        // Mode
        if (dndSwitch != null) {
            // The switch is on for every mode except 1000.
            dndSwitch.setChecked(profile.getMode() != 1000);
        } else if (modeSpinner != null) {
            // A new adapter is built on each call from the options InterruptionFilterOption
            // creates for this activity.
            List options = InterruptionFilterOption.createOptions(getActivity());
            modeAdapter = new ProfileSpinnerAdapter(
                    getActivity(), android.R.id.text1, options,
                    getString(R.string.do_not_disturb_mode));
            modeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            modeSpinner.setAdapter(modeAdapter);
            modeAdapter.setSpinner(modeSpinner);
            // In mode 1000 the spinner is disabled and the switch is off. The spinner still
            // selects the position that indexOfId gives for the stored mode.
            modeSpinner.setEnabled(profile.getMode() != 1000);
            modeSwitch.setChecked(profile.getMode() != 1000);
            int position = ((ProfileSpinnerAdapter) modeSpinner.getAdapter())
                    .indexOfId(profile.getMode());
            modeSpinner.setSelection(position);
        } else if (modePreference != null) {
            // Only modes 1000 and 1001 map to an option, 1 and 0 respectively. Any other mode
            // leaves the preference's selection unchanged.
            switch (profile.getMode()) {
                case 1000:
                    modePreference.setSelectedOption(1);
                    break;
                case 1001:
                    modePreference.setSelectedOption(0);
                    break;
            }
        }

        // Volumes
        ringVolume.setProgress(profile.getRing_vol());
        notifVolume.setProgress(profile.getNotif_vol());
        systemVolume.setProgress(profile.getSystem_vol());
        alarmVolume.setProgress(profile.getAlarm_vol());
        mediaVolume.setProgress(profile.getMedia_vol());

        // Vibrate shows as checked only when the stored value is exactly 1.
        if (vibratePreference != null) {
            vibratePreference.setChecked(profile.getVibrate_when_ringing() == 1);
        }

        // This must come after the progress values are set, because updateVolumeControls reads
        // ringVolume's progress.
        updateVolumeControls();
        updateDndSummary();
    }

    /**
     * Fills a missing tone with the picker's default URI for that type. It returns 1 when it wrote
     * a default and 0 when a tone was already set; refreshTones ignores the result.
     */
    private int ensureDefaultTone(int toneType) {
        if (profile.getTone(toneType) == null) {
            profile.setTone(toneType, ringtonePicker.getDefaultRingtoneUri(toneType));
            return 1;
        }
        return 0;
    }

    private void updateMediaVolumeState() {
        boolean useLock = false;
        // The media slider is locked in mode 1002 from API 23. From API 28 it is also locked in
        // mode 1001 when priority categories lack the media flag.
        if (Build.VERSION.SDK_INT >= 23 && profile.getMode() == 1002) {
            useLock = true;
        } else if (Build.VERSION.SDK_INT >= 28 && profile.getMode() == 1001
                && !FlagUtils.hasFlags(
                profile.getPriorityCategories(), NotificationManager.Policy.PRIORITY_CATEGORY_MEDIA)) {
            useLock = true;
        }

        // A locked slider is disabled whatever the profile's media flag says.
        if (useLock) {
            mediaVolume.setLockIcon(true);
            mediaVolume.setEnabled(false);
        } else {
            mediaVolume.setLockIcon(false);
            // When not locked, the slider is enabled only if the profile has media enabled.
            if (!profile.isMedia_enabled()) {
                mediaVolume.setEnabled(false);
            } else {
                mediaVolume.setEnabled(true);
            }
        }
    }

    /**
     * Recomputes enabled states and icons for every slider, the DND entry and the vibrate row from
     * the profile and the ring slider's position. Later steps override earlier ones: the zen-mode
     * switch can disable sliders that the ring step enabled, and the media state is settled last.
     */
    final void updateVolumeControls() {
        // ringEnabled is false only on Samsung devices with call-silent set to 1. Elsewhere it is
        // true, so the first branch below runs only on Samsung.
        boolean ringEnabled = DeviceUtils.isSamsung()
                && profile.getCall_silent() == 1 ? false : true;

        // Clearing the lock icon first means a lock set by mode 1002 or 1003 on an earlier call
        // goes away once the mode changes.
        if (DeviceUtils.isSamsung()) {
            ringVolume.setLockIcon(false);
        }

        // Ring volume
        if (!ringEnabled) {
            ringVolume.setEnabled(true);
            notifVolume.setEnabled(false);
            systemVolume.setEnabled(false);
            ringVolume.setIcon(R.drawable.ic_outline_ringer_off_grey600_24dp);
        } else if (ringVolume.getProgress() == 0) {
            ringVolume.setEnabled(true);
            notifVolume.setEnabled(false);
            systemVolume.setEnabled(false);
            ringVolume.setIcon(R.drawable.ic_ring_volume_zero);
        } else {
            ringVolume.setEnabled(true);
            notifVolume.setEnabled(true);
            systemVolume.setEnabled(true);
            ringVolume.setIcon(R.drawable.baseline_ring_volume_24);
        }

        // The notification icon follows the notification slider's own progress, independent of the
        // ring branch above.
        if (notifVolume.getProgress() == 0) {
            notifVolume.setIcon(R.drawable.ic_outline_ringer_off_grey600_24dp);
        } else {
            notifVolume.setIcon(R.drawable.ic_outline_ringer_on_grey600_24dp);
        }

        // Alarm volume
        alarmVolume.setEnabled(true);
        // With zen-mode support, modes 1002 and 1003 show the ringer-off icon and disable the
        // ring, notification and system sliders. Mode 1002 also disables alarm, while 1003 keeps
        // it enabled. Other modes keep the states set above.
        if (VolumeController.isZenModeSupported()) {
            switch (profile.getMode()) {
                case 1002:
                    if (DeviceUtils.isSamsung()) {
                        ringVolume.setLockIcon(true);
                    }
                    ringVolume.setIcon(R.drawable.ic_outline_ringer_off_grey600_24dp);
                    ringVolume.setEnabled(false);
                    notifVolume.setEnabled(false);
                    systemVolume.setEnabled(false);
                    alarmVolume.setEnabled(false);
                    break;
                case 1003:
                    if (DeviceUtils.isSamsung()) {
                        ringVolume.setLockIcon(true);
                    }
                    ringVolume.setIcon(R.drawable.ic_outline_ringer_off_grey600_24dp);
                    ringVolume.setEnabled(false);
                    notifVolume.setEnabled(false);
                    systemVolume.setEnabled(false);
                    alarmVolume.setEnabled(true);
                    break;
            }
        } else if (Build.VERSION.SDK_INT >= 28
                && profile.getMode() != 1000) {
            alarmVolume.setEnabled(FlagUtils.hasFlags(
                    profile.getPriorityCategories(), NotificationManager.Policy.PRIORITY_CATEGORY_ALARMS));
        }

        updateMediaVolumeState();

        // DND preferences
        if (Build.VERSION.SDK_INT >= 23) {
            dndPreference.setEnabled(profile.getMode() == 1001);
        } else {
            priorityCallsView.setEnabled(profile.getMode() == 1001);
            if (priorityNotifView != null)
                priorityNotifView.setEnabled(profile.getMode() == 1001);
        }

        // Vibrate when ringing
        if (vibratePreference != null) {
            if (Build.VERSION.SDK_INT >= 28
                    || profile.getMode() == 1000) {
                vibratePreference.setEnabled(true);
            } else if (Build.VERSION.SDK_INT >= 24
                    && profile.getMode() == 1001) {
                vibratePreference.setEnabled(true);
            } else {
                vibratePreference.setEnabled(false);
            }
        }
    }

    /**
     * Attaches one listener object per widget, each holding this fragment.
     */
    private void setListeners() {
        nameField.addTextChangedListener(new ProfileNameWatcher(this));

        // These branches test the same fields in the same order as populateFromProfile, so the
        // listener goes to whichever DND control onCreateView bound.
        if (dndSwitch != null) {
            dndSwitch.setOnCheckedChangeListener(new ModeCheckedListener(this));
        } else if (modeSpinner != null) {
            modeSpinner.setOnItemSelectedListener(new DndModeSelectedListener(this));
            modeSwitch.setOnCheckedChangeListener(new DndCheckedListener(this));
        } else if (modePreference != null) {
            modePreference.setOnStateChangeListener(new ModeChangeListener(this));
        }

        iconButton.setOnClickListener(new IconPickerClickListener(this));
        ringVolume.setCustomSeekBarListener(new RingVolumeSeekListener(this));

        // The ring icon toggles call-silent only on Samsung, which matches the Samsung-only branch
        // in updateVolumeControls.
        if (DeviceUtils.isSamsung()) {
            ringVolume.setOnIconClickListener(new CallSilentListener(this));
        }

        notifVolume.setCustomSeekBarListener(new NotifVolumeListener(this));
        mediaVolume.setCustomSeekBarListener(new MediaVolumeSeekListener(this));
        mediaVolume.setOnIconClickListener(new MediaEnabledListener(this));
        alarmVolume.setCustomSeekBarListener(new AlarmVolumeSeekListener(this));
        systemVolume.setCustomSeekBarListener(new SystemVolumeSeekListener(this));

        if (vibratePreference != null) {
            vibratePreference.setOnClickListener(new VibrateWhenRingingListener(this));
        }
    }

    /**
     * Checks the name stored in the profile rather than the field's text. For a null or empty
     * name, it focuses the field, shows the need_name error and returns false.
     */
    public boolean validateName() {
        if (profile.getName() == null || profile.getName().length() == 0) {
            nameField.requestFocus();
            nameField.setError(getActivity().getResources().getString(
                    R.string.need_name));
            return false;
        }
        return true;
    }

    /**
     * Writes a default into the profile for each missing tone before rebuilding the summaries, so
     * the summaries show those defaults.
     */
    public void refreshTones() {
        ensureDefaultTone(RingtoneManager.TYPE_RINGTONE);
        ensureDefaultTone(RingtoneManager.TYPE_NOTIFICATION);
        ensureDefaultTone(RingtoneManager.TYPE_ALARM);
        updateToneSummaries();
    }

    /**
     * Called by the host when a sub-screen hands its lists back: the lists are read again, and the
     * DND summary is rebuilt when this fragment has a view.
     */
    public void refresh() {
        // The cast requires the host activity to implement ProfileHost. The assigned fields are
        // inherited, since this class does not declare them.
        ProfileHost host = (ProfileHost) getActivity();
        callItems = host.getCallItems();
        contacts = host.getContacts();
        groups = host.getGroups();
        defaultNotification = host.getDefaultNotification();
        apps = host.getApps();
        // Without a view there is nothing to show, so only the summary rebuild is skipped; the
        // lists are still stored.
        if (getView() != null) {
            updateDndSummary();
        }
    }

    public void updateDndSummary() {
        // dndPreference is bound only from API 23, so below that level this does nothing.
        if (dndPreference != null) {
            dndPreference.setSummary(NotificationPolicyUtils.describeProfileRules(
                    getActivity(), profile, callItems, groups,
                    contacts, defaultNotification, apps));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The helpers must exist before updateToneSummaries and ringtonePicker use them, and the
        // widgets already exist because onCreateView has run.
        ringtonePicker = new RingtoneHelper(getActivity());
        phoneTone = new RingtoneSelection(getActivity());
        notifTone = new RingtoneSelection(getActivity());
        alarmTone = new RingtoneSelection(getActivity());
        // This shows the stored tones without filling in defaults. From API 23, onResume later
        // calls refreshTones, which fills them in.
        updateToneSummaries();
        populateFromProfile();
        setListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the stored tone unchanged. The request codes are the tone
        // types.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RingtoneManager.TYPE_RINGTONE:
                    handleToneResult(data, phoneTone, phoneTonePreference,
                            RingtoneManager.TYPE_RINGTONE);
                    return;
                case RingtoneManager.TYPE_NOTIFICATION:
                    handleToneResult(data, notifTone, notifTonePreference,
                            RingtoneManager.TYPE_NOTIFICATION);
                    return;
                case RingtoneManager.TYPE_ALARM:
                    handleToneResult(data, alarmTone, alarmTonePreference,
                            RingtoneManager.TYPE_ALARM);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The fragment handles clicks on every row registered in onCreateView, dispatching by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.default_phone_ringtone:
                // The trailing 4, 5 and 6 are the codes that onRequestPermissionsResult uses to
                // relaunch each picker.
                pickTone(phoneTone, RingtoneManager.TYPE_RINGTONE,
                        R.string.ringtone_picker, 4);
                return;
            case R.id.default_notification_tone:
                pickTone(notifTone, RingtoneManager.TYPE_NOTIFICATION,
                        R.string.notif_picker, 5);
                return;
            case R.id.default_alarm_tone:
                pickTone(alarmTone, RingtoneManager.TYPE_ALARM,
                        R.string.alarm_picker, 6);
                return;
            case R.id.do_not_disturb_preferences:
                openDoNotDisturb();
                return;
            case R.id.priority_calls:
                // Priority calls opens immediately only when these permissions are already
                // granted. Otherwise the outcome arrives in onRequestPermissionsResult under code
                // 3, which opens the screen on success.
                if (PermissionChecker.checkAndRequestPermissions(getActivity(), this, new String[]{
                        "android.permission.READ_PHONE_STATE",
                        "android.permission.READ_CONTACTS",
                        "android.permission.WRITE_CONTACTS"}, 3)) {
                    openPriorityCalls();
                    return;
                }
                return;
            case R.id.priority_notifications:
                openPriorityNotifications();
                return;
            default:
                return;
        }
    }

    /**
     * Widgets that a given API level does not use are left null. Every later use of them checks
     * for null or runs only under the same API test.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_profile_fragment, container, false);
        nameField = view.findViewById(R.id.profile_name);
        iconButton = view.findViewById(R.id.profile_icon);
        phoneTonePreference = view.findViewById(R.id.default_phone_ringtone);
        notifTonePreference = view.findViewById(R.id.default_notification_tone);
        alarmTonePreference = view.findViewById(R.id.default_alarm_tone);

        // Below API 23 there are separate priority calls and notifications rows; from 23 a single
        // DND entry replaces them.
        if (Build.VERSION.SDK_INT < 23) {
            priorityCallsView = view.findViewById(R.id.priority_calls);
            if (NotificationAlerter.isSupported()) {
                priorityNotifView = view.findViewById(R.id.priority_notifications);
            }
        } else {
            dndPreference = view.findViewById(R.id.do_not_disturb_preferences);
        }

        ringVolume = view.findViewById(R.id.ring_volume);
        notifVolume = view.findViewById(R.id.notif_volume);
        alarmVolume = view.findViewById(R.id.alarm_volume);
        mediaVolume = view.findViewById(R.id.media_volume);
        systemVolume = view.findViewById(R.id.system_volume);

        // On API 23 only, the vibrate row and its divider are set to GONE. vibratePreference
        // then stays null, and every use checks for that.
        if (Build.VERSION.SDK_INT != 23) {
            vibratePreference = view.findViewById(R.id.vibrate_when_ringing);
        } else {
            view.findViewById(R.id.vibrate_when_ringing).setVisibility(View.GONE);
            view.findViewById(R.id.vibrate_when_ringing_divider).setVisibility(View.GONE);
        }

        ringVolume.setSeekBarId(R.id.seekbar_ring);
        notifVolume.setSeekBarId(R.id.seekbar_notif);
        alarmVolume.setSeekBarId(R.id.seekbar_alarm);
        mediaVolume.setSeekBarId(R.id.seekbar_media);

        // The notification and system sliders are forced visible only when the app reports those
        // volumes unlinked; otherwise they keep their layout visibility.
        if (SolbeRexApp.isNotificationVolumeUnlinked()) {
            notifVolume.setVisibility(View.VISIBLE);
        }
        if (SolbeRexApp.isSystemVolumeUnlinked()) {
            systemVolume.setVisibility(View.VISIBLE);
        }

        // DND interface
        if (Build.VERSION.SDK_INT >= 28) {
            dndSwitch = view.findViewById(R.id.do_not_disturb_switch);
        } else if (Build.VERSION.SDK_INT >= 23) {
            modeSpinner = view.findViewById(R.id.profile_mode_spinner);
            modeSwitch = view.findViewById(R.id.profile_mode_switchCompat);
        } else {
            modePreference = view.findViewById(R.id.mode);
        }

        // The tone rows are always bound, so they need no null check, unlike the optional rows
        // below.
        phoneTonePreference.setOnClickListener(this);
        notifTonePreference.setOnClickListener(this);
        alarmTonePreference.setOnClickListener(this);

        if (priorityCallsView != null) {
            priorityCallsView.setOnClickListener(this);
        }
        if (priorityNotifView != null) {
            priorityNotifView.setOnClickListener(this);
        }
        if (dndPreference != null) {
            dndPreference.setOnClickListener(this);
        }

        // Maxima are applied only after every slider has been found.
        applyMaxVolumes();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any error set by validateName so it is gone when the screen comes back.
        if (nameField.getError() != null) {
            nameField.setError(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 3:
                if (PermissionChecker.verifyGrantResults(getActivity(), new String[]{
                        "android.permission.READ_PHONE_STATE",
                        "android.permission.READ_CONTACTS",
                        "android.permission.WRITE_CONTACTS"}, R.string.permission_require_phone_and_contacts, grantResults)) {
                    openPriorityCalls();
                    return;
                }
                return;
            case 4:
            case 5:
            case 6:
                // Each tone code calls refreshTones first, so the selections hold the profile's
                // current URIs, with defaults filled in, before the picker opens.
                switch (requestCode) {
                    case 4:
                        refreshTones();
                        ringtonePicker.launchPicker(this, phoneTone,
                                RingtoneManager.TYPE_RINGTONE,
                                getString(R.string.ringtone_picker),
                                true, true);
                        return;
                    case 5:
                        refreshTones();
                        ringtonePicker.launchPicker(this, notifTone,
                                RingtoneManager.TYPE_NOTIFICATION,
                                getString(R.string.notif_picker),
                                true, true);
                        return;
                    case 6:
                        refreshTones();
                        ringtonePicker.launchPicker(this, alarmTone,
                                RingtoneManager.TYPE_ALARM,
                                getString(R.string.alarm_picker),
                                true, true);
                        return;
                    default:
                        return;
                }
            default:
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tones are refreshed only from API 23, each time the screen resumes. Below 23 the
        // summaries are set only in onActivityCreated and by picker results.
        if (Build.VERSION.SDK_INT >= 23) {
            refreshTones();
        }
    }

    @TargetApi(23)
    public void openDoNotDisturb() {
        // The DoNotDisturb screen is opened through the inherited callback under a fixed tag. Only
        // dndPreference, which is bound from API 23, leads here.
        callback.showFragment(new DoNotDisturbFragment(), "FRAG_DO_NOT_DISTURB_PREFS");
    }

    /**
     * Reached directly from onClick, or from onRequestPermissionsResult once the code-3
     * permissions are granted.
     */
    public void openPriorityCalls() {
        callback.showFragment(new PriorityCallsFragment(), "FRAG_PRIORITY_CALLS");
    }

    public void openPriorityNotifications() {
        callback.showFragment(new PriorityNotificationsFragment(), "FRAG_PRIORITY_NOTIFICATIONS");
    }

    /**
     * Opens the picker on the selection's current URI with the given title string. The chosen tone
     * comes back through onActivityResult.
     */
    public void pickTone(RingtoneSelection ringtoneSelection, int ringtoneType, int title, int permissionReason) {
        ringtonePicker.launchPicker(this, ringtoneSelection, ringtoneType, getString(title), true, true);
    }
}
