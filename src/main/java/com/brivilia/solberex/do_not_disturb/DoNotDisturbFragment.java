/*
 * Shows and edits the Do Not Disturb settings of the current profile: call and message priority
 * spinners, switches for repeat callers, reminders and events, and dialogs for allowed sounds and
 * hidden visual effects. onCreateView inflates the layout, binds the views and gives each spinner
 * its own option adapter. onActivityCreated then copies the profile values into the views and
 * fills the summaries. Each user action writes straight to the profile and refreshes the affected
 * summary. Hidden effects share one bit mask, split into a screen-off group and a screen-on group,
 * and dialog rows are offsets within a group.
 */
package com.brivilia.solberex.do_not_disturb;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.Optional;
import butterknife.Unbinder;

import app.audio.PriorityNotificationsFragment;
import app.profiles.BaseProfileFragment;
import app.ui.FlagUtils;

import solberex.listener.SubtitleProvider;

import com.brivilia.solberex.R;
import com.brivilia.solberex.custom_views.CustomSwitchPreference;
import com.brivilia.solberex.custom_views.MaterialPreference;
import com.brivilia.solberex.model.DefaultNotification;
import com.brivilia.solberex.model.PriorityCallOption;

import permissions.PermissionChecker;

import policy.PriorityCallsFragment;

import java.util.ArrayList;
import java.util.List;

import ui.profile.ProfileSpinnerAdapter;

import app.dialogs.MultiChoiceDialog;

@TargetApi(Build.VERSION_CODES.M)
public class DoNotDisturbFragment extends BaseProfileFragment
        implements SubtitleProvider {

    /**
     * Dialog row i of the sound and vibration dialog maps to the flag at index i, so this order
     * has to follow the items of R.array.sound_and_vibration; onSoundAndVibration reads exactly
     * three entries.
     */
    @TargetApi(Build.VERSION_CODES.P)
    static int[] priorityCategoryFlags = {
            NotificationManager.Policy.PRIORITY_CATEGORY_ALARMS,
            NotificationManager.Policy.PRIORITY_CATEGORY_MEDIA,
            NotificationManager.Policy.PRIORITY_CATEGORY_SYSTEM};

    // The first three entries apply while the screen is off, the rest while it is on.
    @TargetApi(Build.VERSION_CODES.P)
    public static int[] suppressedEffectFlags = {
            NotificationManager.Policy.SUPPRESSED_EFFECT_FULL_SCREEN_INTENT,
            NotificationManager.Policy.SUPPRESSED_EFFECT_LIGHTS,
            NotificationManager.Policy.SUPPRESSED_EFFECT_AMBIENT,
            NotificationManager.Policy.SUPPRESSED_EFFECT_BADGE,
            NotificationManager.Policy.SUPPRESSED_EFFECT_STATUS_BAR,
            NotificationManager.Policy.SUPPRESSED_EFFECT_PEEK,
            NotificationManager.Policy.SUPPRESSED_EFFECT_NOTIFICATION_LIST,
    };

    /**
     * ButterKnife fills these in onCreateView and unbind sets them back to null in onDestroyView.
     * mPriorityCalls, the two disturbance switches, mSoundAndVibration and the two screen
     * summaries may also be missing from the layout, which is why they are null-checked before
     * use.
     */
    @BindView(R.id.system_calls)
    Spinner mSystemCallsSpinner;
    @BindView(R.id.priority_calls)
    MaterialPreference mPriorityCalls;
    @BindView(R.id.repeat_callers)
    CustomSwitchPreference mSwitchRepeatCallers;
    @BindView(R.id.reminders)
    CustomSwitchPreference mRemindersSwitch;
    @BindView(R.id.events)
    CustomSwitchPreference mEventsSwitch;
    @BindView(R.id.priority_notifications)
    MaterialPreference mPriorityNotifications;
    @BindView(R.id.system_messages)
    Spinner mSystemMessagesSpinner;
    @BindView(R.id.disturbance_screen_on)
    CustomSwitchPreference mDisturbanceScreenOnSwitch;
    @BindView(R.id.disturbance_screen_off)
    CustomSwitchPreference mDisturbanceScreenOffSwitch;
    @BindView(R.id.sound_and_vibration)
    MaterialPreference mSoundAndVibration;
    @BindView(R.id.when_screen_is_off)
    MaterialPreference mBlockWhenScreenIsOff;
    @BindView(R.id.when_screen_is_on)
    MaterialPreference mBlockWhenScreenIsOn;
    private Unbinder unbinder;

    /**
     * Rewrites one group of the suppressed-effects mask and leaves flags outside the range alone.
     * Every flag from fromInclusive up to toExclusive is first passed to withFlag with false. Each
     * selected row is then added to fromInclusive and that flag is passed with true. Example for
     * the screen-on group (3, 7) with items {0, 2}: indices 3 to 6 are cleared, then 3 (BADGE) and
     * 5 (PEEK) are set. An empty array leaves the whole group cleared. Each item must be below
     * toExclusive - fromInclusive, or it lands outside the group.
     */
    private void applySuppressedEffects(Integer[] items, int fromInclusive, int toExclusive) {
        int mask = profile.getSuppressedEffects();
        for (int i = fromInclusive; i < toExclusive; i++) {
            mask = FlagUtils.withFlag(mask, suppressedEffectFlags[i], false);
        }
        for (Integer item : items) {
            mask = FlagUtils.withFlag(mask, suppressedEffectFlags[fromInclusive + item], true);
        }
        profile.setSuppressedEffects(mask);
        updateVisualEffectsSummaries();
    }

    /**
     * Profile values are option ids, not positions, so indexOfId turns the stored id into the
     * adapter position to select.
     */
    private void selectSpinnerItem(int option, Spinner spinner) {
        final ProfileSpinnerAdapter adapter = (ProfileSpinnerAdapter) spinner.getAdapter();
        spinner.setSelection(adapter.indexOfId(option));
    }

    /**
     * Starts from zero, so the stored value becomes exactly the flags picked in the dialog. Items
     * {0, 2} give ALARMS and SYSTEM, and an empty selection stores 0.
     */
    private void applyPriorityCategories(Integer[] selectedItems) {
        int systemCategories = 0;
        for (int item : selectedItems) {
            systemCategories = FlagUtils.withFlag(systemCategories, priorityCategoryFlags[item],
                    true);
        }
        profile.setPriorityCategories(systemCategories);
        updateSoundAndVibrationSummary();
    }

    /**
     * The view may be absent or already unbound, so the summary is only set while the field is
     * non-null.
     */
    public void updatePriorityCallsSummary(List callRules, List groupContacts, List contactNumbers) {
        if (mPriorityCalls != null)
            mPriorityCalls.setSummary(
                    NotificationPolicyUtils.describeCallRules(getActivity(), callRules, groupContacts, contactNumbers));
    }

    public void updatePriorityNotificationsSummary(DefaultNotification defaultNotification, List notificationApps) {
        if (mPriorityNotifications != null)
            mPriorityNotifications.setSummary(
                    NotificationPolicyUtils.describeNotificationRules(getActivity(), defaultNotification, notificationApps));
    }

    public void updateSoundAndVibrationSummary() {
        if (mSoundAndVibration != null)
            mSoundAndVibration.setSummary(
                    NotificationPolicyUtils.describeAllowedSounds(getActivity(), profile.getPriorityCategories()));
    }

    /**
     * Both summaries read the same mask. The ranges 0 to 3 and 3 to suppressedEffectFlags.length
     * select the screen-off and screen-on groups, matching the offsets used by
     * applySuppressedEffects and the two dialogs.
     */
    public void updateVisualEffectsSummaries() {
        if (mBlockWhenScreenIsOff != null)
            mBlockWhenScreenIsOff.setSummary(
                    NotificationPolicyUtils.describeHiddenEffects(getActivity(),
                            R.array.notifications_visuals_screen_off,
                            profile.getSuppressedEffects(), 0, 3
                    )
            );
        if (mBlockWhenScreenIsOn != null)
            mBlockWhenScreenIsOn.setSummary(
                    NotificationPolicyUtils.describeHiddenEffects(getActivity(),
                            R.array.notifications_visuals_screen_on,
                            profile.getSuppressedEffects(), 3, suppressedEffectFlags.length
                    )
            );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so both spinners already have adapters and selectSpinnerItem
        // can map the stored id to a position.
        selectSpinnerItem(profile.getSystemPriorityCalls(), mSystemCallsSpinner);
        if (mPriorityCalls != null)
            mPriorityCalls.setEnabled(shouldEnablePriorityCalls());
        mSwitchRepeatCallers.setChecked(profile.isSystemPriorityRepeatCallers());
        // The repeat-callers switch is enabled for every call value except 0, the same rule
        // onSystemCallsSelected applies when the spinner changes.
        mSwitchRepeatCallers.setEnabled(profile.getSystemPriorityCalls() != 0);
        mRemindersSwitch.setChecked(profile.isSystemPriorityReminders());
        mEventsSwitch.setChecked(profile.isSystemPriorityEvents());
        if (mDisturbanceScreenOnSwitch != null && mDisturbanceScreenOffSwitch != null) {
            mDisturbanceScreenOnSwitch.setChecked(profile.isSuppressVisualEffectsScreenOn());
            mDisturbanceScreenOffSwitch.setChecked(profile.isSuppressVisualEffectsScreenOff());
        }
        selectSpinnerItem(profile.getSystemPriorityMessages(), mSystemMessagesSpinner);

        updatePriorityCallsSummary(callItems, groups, contacts);

        updatePriorityNotificationsSummary(defaultNotification, apps);

        updateSoundAndVibrationSummary();

        updateVisualEffectsSummaries();

        // After recreation, dialogs shown earlier may still be held by the fragment manager under
        // these tags. Their listeners are bound again so a choice made in them reaches this
        // fragment. The tags must match those passed to dialog.show.
        if (savedInstanceState != null) {
            restoreDialogListener("SOUND_AND_VIBRATION");
            restoreDialogListener("VISUALS_SCREEN_OFF");
            restoreDialogListener("VISUALS_SCREEN_ON");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.do_not_disturb_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Each spinner gets its own option list and adapter; the two differ only in their title
        // string.
        final List<PriorityCallOption> options = PriorityCallOption.createOptions(getActivity());

        final ProfileSpinnerAdapter adapter = new ProfileSpinnerAdapter(getActivity(), android.R.id.text1, options,
                getString(R.string.android_system_calls));
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        mSystemCallsSpinner.setAdapter(adapter);

        final List<PriorityCallOption> messageOptions = PriorityCallOption.createOptions(getActivity());
        final ProfileSpinnerAdapter spinnerAdapter = new ProfileSpinnerAdapter(getActivity(), android.R.id.text1, messageOptions,
                getString(R.string.messages));
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        mSystemMessagesSpinner.setAdapter(spinnerAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears every bound field and listener, so after this the update methods find the
        // views null and skip them.
        unbinder.unbind();
    }

    @OnClick
    public void onEvents(CustomSwitchPreference preference) {
        preference.toggle();
        profile.setSystemPriorityEvents(preference.isChecked());
    }

    @OnClick
    @Optional
    public void onPriorityCalls() {
        // Request code 3 ties this request to onRequestPermissionsResult. When
        // checkAndRequestPermissions returns true, the page opens at once. Otherwise it opens from
        // the result callback, and only if verifyGrantResults accepts the results.
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
        };
        if (PermissionChecker.checkAndRequestPermissions(getActivity(), this, permissions,
                3)) {
            callback.showFragment(new PriorityCallsFragment(), "FRAG_PRIORITY_CALLS");
        }
    }

    @OnClick
    public void onPriorityNotifications() {
        callback.showFragment(new PriorityNotificationsFragment(), "FRAG_PRIORITY_NOTIFICATIONS");
    }

    @OnClick
    public void onReminders(CustomSwitchPreference preference) {
        preference.toggle();
        profile.setSystemPriorityReminders(preference.isChecked());
    }

    @OnClick
    public void onRepeatCallers(CustomSwitchPreference preference) {
        preference.toggle();
        profile.setSystemPriorityRepeatCallers(preference.isChecked());
        // shouldEnablePriorityCalls reads the repeat-callers value, so the priority calls entry is
        // re-evaluated after each toggle.
        if (mPriorityCalls != null)
            mPriorityCalls.setEnabled(shouldEnablePriorityCalls());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the code 3 request from onPriorityCalls is handled. The page opens only if
        // verifyGrantResults accepts the results.
        if (requestCode == 3) {
            if (PermissionChecker.verifyGrantResults(getActivity(), permissions,
                    R.string.permission_require_phone_and_contacts, grantResults)) {
                callback.showFragment(new PriorityCallsFragment(), "FRAG_PRIORITY_CALLS");
            }
        }
    }

    @OnClick
    @Optional
    public void onScreenIsOff() {
        // Preselects the dialog rows whose screen-off flag, at indices 0 to 2, is set in the
        // current mask; for this group the row and the array index are equal.
        ArrayList<Integer> selectedIndexes = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            if (FlagUtils.hasFlags(profile.getSuppressedEffects(), suppressedEffectFlags[i]))
                selectedIndexes.add(i);
        }
        MultiChoiceDialog dialog = MultiChoiceDialog.newInstance(
                getString(R.string.notifications_visual_screen_off),
                R.array.notifications_visuals_screen_off,
                getString(R.string.ok),
                selectedIndexes
        );
        // Attaches the listener through the same helper that restoreDialogListener uses, and the
        // tag passed to show is the one that method looks up.
        bindScreenOffDialog(dialog);
        dialog.show(getFragmentManager(), "VISUALS_SCREEN_OFF");
    }

    @OnClick
    @Optional
    public void onScreenIsOn() {
        ArrayList<Integer> selectedIndexes = new ArrayList<>();
        // Screen-on flags start at index 3, so 3 is subtracted to get the zero-based row. For
        // example, a mask with STATUS_BAR (index 4) preselects row 1, and suppressScreenOnEffects
        // adds the 3 back.
        for (int i = 3; i < suppressedEffectFlags.length; i++) {
            if (FlagUtils.hasFlags(profile.getSuppressedEffects(), suppressedEffectFlags[i]))
                selectedIndexes.add(i - 3);
        }
        MultiChoiceDialog dialog = MultiChoiceDialog.newInstance(
                getString(R.string.notifications_visual_screen_on),
                R.array.notifications_visuals_screen_on,
                getString(R.string.ok),
                selectedIndexes
        );
        bindScreenOnDialog(dialog);
        dialog.show(getFragmentManager(), "VISUALS_SCREEN_ON");
    }

    @OnClick
    @Optional
    public void onSoundAndVibration() {
        ArrayList<Integer> selectedIndexes = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            if (FlagUtils.hasFlags(profile.getPriorityCategories(), priorityCategoryFlags[i]))
                selectedIndexes.add(i);
        }
        MultiChoiceDialog dialog = MultiChoiceDialog.newInstance(
                getString(R.string.sound_and_vibration),
                R.array.sound_and_vibration,
                getString(R.string.ok),
                selectedIndexes
        );
        bindSoundAndVibrationDialog(dialog);
        dialog.show(getFragmentManager(), "SOUND_AND_VIBRATION");
    }

    @OnClick
    @Optional
    public void onSuppressVisualEffectsScreenOff(CustomSwitchPreference checkBox) {
        checkBox.toggle();
        profile.setSuppressVisualEffectsScreenOff(checkBox.isChecked());

        // Turning the switch on sets all three screen-off flags and turning it off clears them,
        // overwriting any finer choice made in the screen-off dialog.
        Integer[] selectedItems;
        if (profile.isSuppressVisualEffectsScreenOff()) {
            selectedItems = new Integer[]{0, 1, 2};
        } else {
            selectedItems = new Integer[0];
        }
        applySuppressedEffects(selectedItems, 0, 3);
    }

    @OnClick
    @Optional
    public void onSuppressVisualEffectsScreenOn(CustomSwitchPreference checkBox) {
        checkBox.toggle();
        profile.setSuppressVisualEffectsScreenOn(checkBox.isChecked());

        Integer[] selectedItems;
        // Turning the switch on selects only offset 2 of the screen-on group: index 5 (PEEK) is
        // set while BADGE, STATUS_BAR and NOTIFICATION_LIST are cleared. Turning it off clears all
        // four.
        if (profile.isSuppressVisualEffectsScreenOn()) {
            selectedItems = new Integer[]{2};
        } else {
            selectedItems = new Integer[0];
        }
        applySuppressedEffects(selectedItems, 3, suppressedEffectFlags.length);
    }

    @OnItemSelected
    public void onSystemCallsSelected(Spinner spinner, int position) {
        // A disabled spinner ignores selection events. When the stored value already equals the
        // item id at this position, nothing is written and the repeat-callers switch is left
        // unchanged.
        if (!mSystemCallsSpinner.isEnabled())
            return;
        if (profile.getSystemPriorityCalls() == mSystemCallsSpinner.getItemIdAtPosition(position))
            return;

        // Positions 0 to 2 store the same number and position 3 stores -1; only 0 disables repeat
        // callers. Example: picking position 3 stores -1 and enables the switch, and the priority
        // calls entry is then enabled only if repeat callers is off.
        switch (position) {
            case 0:
                profile.setSystemPriorityCalls(0);
                mSwitchRepeatCallers.setEnabled(false);
                break;
            case 1:
                profile.setSystemPriorityCalls(1);
                mSwitchRepeatCallers.setEnabled(true);
                break;
            case 2:
                profile.setSystemPriorityCalls(2);
                mSwitchRepeatCallers.setEnabled(true);
                break;
            case 3:
                profile.setSystemPriorityCalls(-1);
                mSwitchRepeatCallers.setEnabled(true);
                break;
            default:
                break;
        }
        if (mPriorityCalls != null)
            mPriorityCalls.setEnabled(shouldEnablePriorityCalls());
    }

    @OnItemSelected
    public void onSystemMessagesSelected(Spinner spinner, int position) {
        if (!mSystemMessagesSpinner.isEnabled())
            return;
        if (profile.getSystemPriorityMessages() == mSystemMessagesSpinner.getItemIdAtPosition(position))
            return;
        // Uses the same mapping as onSystemCallsSelected: 0, 1 and 2 are stored as they are and 3
        // becomes -1. Any other position writes nothing.
        switch (position) {
            case 0:
                profile.setSystemPriorityMessages(0);
                break;
            case 1:
                profile.setSystemPriorityMessages(1);
                break;
            case 2:
                profile.setSystemPriorityMessages(2);
                break;
            case 3:
                profile.setSystemPriorityMessages(-1);
                break;
        }
    }

    /**
     * Looks the dialog up by the tag it was shown with and returns when none is held. Each known
     * tag gets the binding helper used when the dialog was first shown, and any other tag is
     * ignored.
     */
    public void restoreDialogListener(String dialogTag) {
        MultiChoiceDialog dialog = (MultiChoiceDialog) getFragmentManager().findFragmentByTag(dialogTag);
        if (dialog == null)
            return;
        switch (dialogTag) {
            case "SOUND_AND_VIBRATION":
                bindSoundAndVibrationDialog(dialog);
                break;
            case "VISUALS_SCREEN_OFF":
                bindScreenOffDialog(dialog);
                break;
            case "VISUALS_SCREEN_ON":
                bindScreenOnDialog(dialog);
                break;
        }
    }

    /**
     * True only when the call value is -1 and repeat callers is off. For example, -1 with repeat
     * callers on gives false, and so does any other call value.
     */
    public boolean shouldEnablePriorityCalls() {
        return profile.getSystemPriorityCalls() == -1
                && !profile.isSystemPriorityRepeatCallers();
    }

    private void suppressScreenOffEffects(Integer[] items) {
        applySuppressedEffects(items, 0, 3);
    }

    private void suppressScreenOnEffects(Integer[] items) {
        applySuppressedEffects(items, 3, suppressedEffectFlags.length);
    }

    /**
     * The three bind helpers make the fresh-dialog path and the restored-dialog path attach the
     * same listener, which receives the chosen rows as offsets.
     */
    private void bindSoundAndVibrationDialog(MultiChoiceDialog dialog) {
        dialog.setListener(items -> applyPriorityCategories(items));
    }

    private void bindScreenOffDialog(MultiChoiceDialog dialog) {
        dialog.setListener(items -> suppressScreenOffEffects(items));
    }

    private void bindScreenOnDialog(MultiChoiceDialog dialog) {
        dialog.setListener(items -> suppressScreenOnEffects(items));
    }

    /**
     * Returns the string resource id of the toolbar subtitle.
     */
    @Override
    public int getSubtitleRes() {
        return R.string.do_not_disturb_preferences;
    }
}
