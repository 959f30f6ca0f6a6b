/*
 * Shows the stored profiles in a draggable list, applies one on request, and keeps the app-wide
 * selected profile id, the profile notification and the activation text in step as profiles are
 * added or deleted. Helper listener classes in this package read and write its package-visible
 * fields, such as listView, profileAdapter, actionMode and actionModeActive. Views and the adapter
 * are built in onActivityCreated, so later callbacks rely on it having run; the broadcast receiver
 * and the activity's permission callback are registered in onResume and released in onPause.
 * Drawer movement closes the selection mode and saves the checked rows, which are restored once
 * the drawer settles.
 */
package app.profiles;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ui.profile.ProfileListAdapter;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.MainActivity;
import com.brivilia.solberex.R;
import com.brivilia.solberex.libraries.drag_sort_listview.DragSortListView;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.model.Schedule;
import com.brivilia.solberex.profiles.EditProfileLollipop;
import com.brivilia.solberex.timer.TimerDialog;

import app.scheduler.AlarmScheduler;
import app.storage.ProfileDatabaseHelper;
import actions.ProfileNotification;
import solberex.listener.DrawerMoveListener;
import dragsort.DragListener;
import dragsort.DropListener;
import fragments.BaseFragment;
import permissions.PermissionChecker;
import timer.TimerScheduler;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class ProfilesFragment extends BaseFragment implements DrawerMoveListener, View.OnClickListener
{

    /**
     * Made visible from Android 13 while notification permission is missing; a tap goes to
     * PermissionClickListener.
     */
    TextView permissionWarningView;
    DragSortListView listView;
    ProfileListAdapter profileAdapter;

    /**
     * Created in onActivityCreated and registered for the two profile-change actions in
     * receiverFilter only between onResume and onPause.
     */
    private ProfileChangeReceiver activeProfileReceiver;
    private IntentFilter receiverFilter;

    private AbsListView.MultiChoiceModeListener multiChoiceListener;

    ActionMode actionMode;
    /**
     * Set and cleared by ProfileActionModeCallback; ListChoiceResetListener reads it during drags.
     */
    boolean actionModeActive = false;
    /**
     * Copy of the checked rows taken when the drawer starts moving; non-null only until
     * onDrawerSettled restores them.
     */
    private SparseBooleanArray savedCheckedPositions = null;

    private DropListener dropListener;
    private DragListener dragListener;
    private TextView activationText;

    /**
     * The drag and drop listeners are built here, before any views exist, so onActivityCreated can
     * hand them to the list.
     */
    public ProfilesFragment()
    {
        dropListener = new ProfileDragListener(this);
        dragListener = new ListChoiceResetListener(this);
    }

    private void activateCurrentProfile()
    {
        // A non-negative getSelectedProfileId value is used as a profile id; -1 and -2 are the states
        // set when no profile is active or none exist.
        final long active = SolbeRexApp.getSelectedProfileId();
        if (active >= 0)
        {
            final Profile profile = ProfileDatabaseHelper.getInstance(SolbeRexApp.getAppContext()).getProfile(active);
            ProfileApplier.checkSubscriptionAndApply(profile, 0, null);
        }
    }

    /**
     * The order comes from the position returned with the edited profile, and the adapter then
     * replaces its entry for that profile.
     */
    private void setProfileOrder(final Profile newProfile, final int position)
    {
        newProfile.setOrder(position);
        profileAdapter.updateProfile(newProfile);
    }

    final void updateActivationText()
    {
        // A negative id shows the fixed not-selected text instead of a saved message.
        if (SolbeRexApp.getSelectedProfileId() >= 0)
        {
            // Falls back to the activated-by-user string when no message was saved.
            final String lastContentMessage = SolbeRexApp.getPreferences()
                    .getString("com.brivilia.solberex.preference.NOTIFICATION_LAST_CONTENT_MESSAGE",
                            getString(R.string.notification_activated_user));
            // The text is replaced only when it differs, avoiding needless view updates.
            if (!activationText.getText()
                    .equals(lastContentMessage))
            {
                activationText.setText(lastContentMessage);
            }
        }
        else
        {
            activationText.setText(R.string.profile_not_selected);
        }
    }

    private void addProfile(final Profile newProfile)
    {
        profileAdapter.add(newProfile);
        // Adding the first profile moves the id from the no-profiles state to -1 and announces the
        // change.
        if (profileAdapter.getCount() == 1)
        {
            SolbeRexApp.setSelectedProfileId(-1);
            ProfileHelper.broadcastProfileChanged();
        }
    }

    /**
     * Deletes a profile from the database and disables the alarms of the schedules that use it.
     *
     * @param position position of the profile in the list adapter
     */
    final void deleteProfile(int position)
    {
        // Every lookup by position happens before the adapter entry is removed near the end,
        // because afterwards the position names a different profile or none.
        ProfileDatabaseHelper db = ProfileDatabaseHelper.getInstance(getActivity());

        List<Schedule> scheds = db.getSchedulesForProfile(profileAdapter.getItemId(position));
        AlarmScheduler alarmScheduler = new AlarmScheduler(getActivity());

        //for all schedules that start using the deleted profile, disable repetition and remove both alarms
        for (Schedule schedule : scheds)
        {
            schedule.setRepeat(0);
            alarmScheduler.scheduleAllDays(schedule);
        }

        scheds = db.getSchedulesByEndProfile(profileAdapter.getItemId(position));

        //if the deleted profile was an end profile, update the schedules and remove their end alarms
        for (Schedule schedule : scheds)
        {
            // The repeat value is kept because it is cleared only so the end alarms are removed;
            // it is then restored with the end profile, hour and minute reset to -1 before the
            // schedule is saved.
            int repeat = schedule.getRepeat();

            schedule.setRepeat(0);
            alarmScheduler.scheduleEndAllDays(schedule);

            schedule.setRepeat(repeat);
            schedule.setEndProfileId(-1L);
            schedule.setEndHour(-1);
            schedule.setEndMinute(-1);

            db.updateSchedule(schedule);
        }

        // Computed before deletion, while the adapter still holds the profile.
        boolean activeDeleted = profileAdapter.getItemId(position) == SolbeRexApp.getSelectedProfileId();

        //reset headphones profile pref if it was just deleted
        SharedPreferences pref = SolbeRexApp.getPreferences();

        // A deleted headphones profile resets both its key and the backup key to -1; otherwise a
        // matching backup alone is reset below.
        if (pref.getLong("headphones_profile_id", -1) == profileAdapter.getItemId(position))
        {
            final SharedPreferences.Editor editor = pref.edit();
            editor.putLong("headphones_profile_id", -1);
            editor.putLong("headphones_profile_backup", -1);
            editor.apply();
        }

        if (pref.getLong("headphones_profile_backup", -1) == profileAdapter.getItemId(position))
        {
            final SharedPreferences.Editor editor = pref.edit();
            editor.putLong("headphones_profile_backup", -1);
            editor.apply();
        }

        TimerScheduler timerScheduler = new TimerScheduler(getActivity());

        boolean timerDeleted = pref.getLong("pref_timer_fallback_profile_id", -1) == profileAdapter.getItemId(position);

        // The timer stops if it is running while the deleted profile is active, or if the deleted
        // profile is its fallback, running or not.
        if ((timerScheduler.isActive() && activeDeleted) || timerDeleted)
        {
            timerScheduler.stop(false);
        }

        if (pref.getLong("pref_timer_default_profile_id", -1) == profileAdapter.getItemId(position))
        {
            final SharedPreferences.Editor editor = pref.edit();
            editor.putLong("pref_timer_default_profile_id", -1);
            editor.apply();
        }

        // Removed from the database first, then from the adapter.
        db.deleteProfile(profileAdapter.getItemId(position));
        profileAdapter.remove(profileAdapter.getItem(position));

        // Example: deleting the active profile out of three leaves two, so the id becomes -1 and
        // the select notification shows; deleting the last profile skips this branch and sets -2
        // below.
        if (profileAdapter.getCount() > 0 && activeDeleted)
        {
            SolbeRexApp.setSelectedProfileId(-1);
            ProfileNotification.show(getResources().getString(R.string.select_notification), -1, null);
            ProfileHelper.broadcastProfileChanged();
        }

        if (profileAdapter.getCount() == 0)
        {
            SolbeRexApp.setSelectedProfileId(-2);
            ProfileNotification.show(getResources().getString(R.string.add_notification), -2, null);
            ProfileHelper.broadcastProfileChanged();
        }
    }

    /**
     * Synchronized on the fragment; the position indexes the profile adapter.
     */
    public synchronized void activateProfile(final int position)
    {
        Profile profile = profileAdapter.getItem(position);

        // Request code 3 brings the answer to the phone state case of onRequestPermissionsResult;
        // when this returns false, nothing is applied.
        if (!checkPhoneStatePermission(profile, 3))
        {
            return;
        }

        //apply the selected profile
        ProfileApplier.checkSubscriptionAndApply(profile, 1, getString(R.string.notification_activated_user));

        //check if we should close activity after selecting a profile
        if (SolbeRexApp.getPreferences()
                .getBoolean("pref_close", false))
        {
            // With the close preference on, the host activity finishes after the profile is
            // applied.
            getActivity().finish();
        }
    }

    @Override
    public void onDrawerSettled()
    {
        //if the action mode was active before, start it again
        if (savedCheckedPositions != null && actionMode == null)
        {
            // The mode is started before rows are re-checked so the restored checks belong to it.
            listView.startActionMode(multiChoiceListener);

            for (int i = 0; i < savedCheckedPositions.size(); i++)
            {
                // Only entries still marked true are re-checked; false entries in the sparse array
                // are skipped.
                if (savedCheckedPositions.valueAt(i))
                {
                    listView.setItemChecked(savedCheckedPositions.keyAt(i), true);
                }
            }

            // Cleared so the restore runs once and onDrawerMoveStarted can save again.
            savedCheckedPositions = null;
        }
    }

    @Override
    public void onDrawerMoveStarted()
    {
        //if there are any profiles selected, we need to close the ActionMode
        if (savedCheckedPositions == null && listView.getCheckedItemCount() > 0)
        {
            // A copy is kept because the list's own array is cleared when the mode finishes.
            savedCheckedPositions = listView.getCheckedItemPositions()
                    .clone();
            finishActionMode();
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        List<Profile> profiles = ProfileDatabaseHelper.getInstance(getActivity())
                .getProfiles();

        // The cast requires getProfiles to return an ArrayList, otherwise a ClassCastException is
        // thrown.
        profileAdapter = new ProfileListAdapter(getActivity(), R.layout.profile_item, (ArrayList<Profile>) profiles, this);

        listView = getActivity().findViewById(android.R.id.list);
        LinearLayout subheaderView = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.profiles_fragment_subheader, null);
        activationText = subheaderView.findViewById(R.id.profile_activation_by);
        // The subheader is a non-selectable header, added before the adapter as older platform
        // versions require.
        listView.addHeaderView(subheaderView, null, false);
        listView.setAdapter(profileAdapter);
        listView.setDropListener(dropListener);
        listView.setDragListener(dragListener);
        // Modal multiple choice: a long press starts the action mode handled by
        // multiChoiceListener.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        //set the empty view
        listView.setEmptyView(getActivity().findViewById(R.id.empty));
        permissionWarningView = getActivity().findViewById(R.id.notifications_permission_warning);
        // The warning and its click handler apply only from Android 13, where posting
        // notifications needs a runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            if (!PermissionChecker.hasPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS))
            {
                permissionWarningView.setVisibility(View.VISIBLE);
                permissionWarningView.setOnClickListener(new PermissionClickListener(this));
            }
        }

        multiChoiceListener = new ProfileActionModeCallback(this);

        listView.setMultiChoiceModeListener(multiChoiceListener);

        activeProfileReceiver = new ProfileChangeReceiver(this);

        // Built here but used only by the registration in onResume.
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.brivilia.solberex.action.PROFILE_CHANGED");
        receiverFilter.addAction("com.brivilia.solberex.action.PROFILE_CHANGED_ACTIVATED_BY");

        getActivity().findViewById(R.id.add_profile)
                .setOnClickListener(this);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {

        // RESULT_OK adds a new profile, 2 returns an edited profile with its position, -2 is an
        // edit error; 0 and other codes do nothing.
        if (resultCode == -2)
        {
            SolbeRexApp.showToastWithDuration(getActivity().getString(R.string.error_edit_profile), Toast.LENGTH_LONG);
        }
        else
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // RESULT_OK appends the returned profile through addProfile.
                addProfile(Parcels.unwrap(data.getParcelableExtra("newProfile")));
            }
            else
            {
                if (resultCode == 2)
                {
                    // A missing position extra gives -1.
                    setProfileOrder(Parcels.unwrap(data.getParcelableExtra("newProfile")), data.getIntExtra("position", -1));
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.add_profile)
        {
            Intent intent = new Intent(SolbeRexApp.getAppContext(), EditProfileLollipop.class);
            // The current count becomes the new profile's order, placing it last; the result comes
            // back to onActivityResult with request code 1.
            intent.putExtra("order", profileAdapter.getCount());

            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fragment instance and fields such as savedCheckedPositions survive configuration
        // changes, though onActivityCreated builds the adapter and views again.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
    {
        inflater.inflate(R.menu.main_screen, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.profiles_fragment, container, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // From Android 12, without the exact alarm permission the user is sent to its settings
        // screen and the timer is not opened.
        if (item.getItemId() == R.id.timer)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                if (!PermissionChecker.canScheduleExactAlarms(getActivity()))
                {
                    startActivity(PermissionChecker.getExactAlarmSettingsIntent(getActivity()));
                    return true;
                }
            }

            // With no profiles stored, a warning dialog is shown instead of the timer.
            if (ProfileDatabaseHelper.getInstance(getActivity())
                    .getProfileCount() < 1)
            {
                android.app.DialogFragment warning = SolbeRexApp.createOkDialog(getActivity(), getString(R.string.warning_scheduler_title),
                        getString(R.string.warning_scheduler_message));

                warning.show(getActivity().getFragmentManager(), "Warning_TimerButton");
            }
            else
            {
                Intent intent = new Intent(getActivity(), TimerDialog.class);
                // The timer screen opens in a new, cleared task with no transition animation.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getActivity().startActivity(intent);
            }

            return true;
        }
        return false;
    }

    @Override
    public void onPause()
    {
        // Undoes onResume: the receiver is unregistered and the activity's pending permission
        // callback cleared; the cast requires a MainActivity host.
        super.onPause();
        if (activeProfileReceiver != null)
        {
            getActivity().unregisterReceiver(activeProfileReceiver);
        }

        //clear the pending callback for granting permissions
        ((MainActivity) getActivity()).clearPendingCallback();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // Code 0 answers the notification permission request, code 3 the phone state request
            // made through activateProfile; both apply the current profile again once granted.
            case 0:
                if (PermissionChecker.verifyGrantResults(getActivity(), permissions, R.string.permission_require_notifications, grantResults))
                {
                    permissionWarningView.setVisibility(View.GONE);
                    //granted the permission for notifications
                    //display the current profile as notification
                    activateCurrentProfile();
                }
                break;
            case 3:
                if (PermissionChecker.verifyGrantResults(getActivity(), permissions, R.string.permission_require_phone, grantResults))
                {
                    //granted the permission for phone, apply the current profile again
                    activateCurrentProfile();
                }
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // update the last activated by text
        updateActivationText();
        // Redraws the rows each time the fragment resumes.
        profileAdapter.notifyDataSetChanged();

        //if no profile found, show the notification
        if (profileAdapter.getCount() == 0)
        {
            // No profiles gives the add notification with state -2; profiles with the id still at
            // -1 give the select notification.
            ProfileNotification.show(getResources().getString(R.string.add_notification), -2, null);
        }
        else
        {
            //if there is profiles, but none is actually active, display select profile notification
            if (profileAdapter.getCount() > 0 && SolbeRexApp.getSelectedProfileId() == -1L)
            {
                ProfileNotification.show(getResources().getString(R.string.select_notification), -1, null);
            }
        }

        // Registered on every resume and unregistered in onPause, so profile-change broadcasts
        // arrive only while the fragment is resumed.
        getActivity().registerReceiver(activeProfileReceiver, receiverFilter);

        //set the callback for setting permissions
        ((MainActivity) getActivity()).setPendingCallback(this);

        // Re-checked on each resume so the warning hides once the permission is present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            if (PermissionChecker.hasPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS))
            {
                permissionWarningView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Below Android 6 there are no runtime permissions, so true is returned. Otherwise a profile
     * that needs no call exceptions returns true, and any other returns the result of
     * checkAndRequestPermissions, which gets this fragment and the request code so the answer
     * reaches onRequestPermissionsResult.
     */
    public boolean checkPhoneStatePermission(Profile profile, int requestCode)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return true;
        }

        return (!ProfileHelper.shouldUseCallExceptions(SolbeRexApp.getAppContext(), profile)
                || PermissionChecker.checkAndRequestPermissions(getActivity(), this, new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode));
    }

    public void finishActionMode()
    {
        // Finishing triggers onDestroyActionMode in the callback, which clears actionMode and
        // actionModeActive.
        if (actionMode != null)
        {
            actionMode.finish();
        }
    }

    public boolean isActionModeActive()
    {
        return actionModeActive;
    }

    public DragSortListView getListView()
    {
        return listView;
    }
}
