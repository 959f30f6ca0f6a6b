/*
 * Provides the settings entry that erases the app's user data once confirmed. showDialog builds
 * and shows a MaterialDialog. Its positive button goes through EraseClickListener, which flips the
 * stored boolean and then calls eraseAllData. onSaveInstanceState and onRestoreInstanceState carry
 * an open dialog's state in a SavedState parcel, so a recreated screen shows the dialog again. The
 * dialog is dismissed when the hosting activity is destroyed, through a listener that showDialog
 * registers by reflection.
 */
package com.brivilia.solberex.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import actions.ProfileNotification;
import app.profiles.ProfileHelper;
import app.scheduler.AlarmScheduler;
import app.storage.ProfileDatabaseHelper;
import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.headphones.HeadphoneMonitor;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.model.Schedule;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;

import timer.TimerScheduler;

/**
 * DialogPreference that shows a MaterialDialog in place of the platform dialog. Confirming it erases
 * schedules, profiles and stored preferences, then relaunches the app.
 */
public class DialogErasePreference extends DialogPreference {

    /**
     * One callback instance is shared by every dialog this preference builds, and it holds a
     * reference back to this preference.
     */
    private final MaterialDialog.ButtonCallback
        clickListener = new EraseClickListener(this);

    /**
     * Kept from the constructor and used by eraseAllData for the database, the schedulers, the
     * headphone monitor and the relaunch.
     */
    private Context context;
    /**
     * Holds the MaterialDialog last built by showDialog. It is null until showDialog first runs,
     * which is why onActivityDestroy and onSaveInstanceState check it for null.
     */
    private MaterialDialog dialog;

    public DialogErasePreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * The steps run in a fixed order. Schedules and the timer are handled before profiles are
     * deleted. The notification and the selected profile are then both set to id -2. Preferences
     * are reset and committed, and only after that is the app relaunched.
     */
    public void eraseAllData() {
        // reset schedules
        ProfileDatabaseHelper db = ProfileDatabaseHelper.getInstance(context);
        List<Schedule> schedules = db.getSchedules();
        AlarmScheduler scheduler = new AlarmScheduler(context);
        // Each stored schedule gets repeat 0 before it is handed back to the alarm scheduler, so
        // the scheduler works from the cleared repeat value.
        for (Schedule schedule : schedules) {
            schedule.setRepeat(0);
            scheduler.scheduleAllDays(schedule);
        }
        TimerScheduler timerScheduler = new TimerScheduler(context);
        if (timerScheduler.isActive())
            timerScheduler.stop(false);
        // Every profile is deleted by its id, so none remain stored.
        List<Profile> profiles = db.getProfiles();
        for (Profile profile : profiles)
            db.deleteProfile(profile.getId());
        // With no profiles left, the notification shows the add-profile text with id -2. That is
        // the same value stored as the selected profile id on the next line, and listeners are
        // then told the profile changed.
        ProfileNotification.show(context.getResources().getString(R.string.add_notification),
                -2, null);
        SolbeRexApp.setSelectedProfileId(-2L);
        ProfileHelper.broadcastProfileChanged();

        // reset shared preferences
        SharedPreferences.Editor editor = SolbeRexApp.getPreferences().edit();
        // These keys are written to fixed values rather than removed. For example, the headphone
        // profile ids and media volume become -1, and the welcome-screen flag becomes true.
        editor.putBoolean("mute_call_info", true);
        editor.putBoolean("mute_notif_info", true);
        editor.putBoolean("default_tone_warning", true);
        editor.putBoolean("headphones_is_on", false);
        editor.putInt("headphones_icon", -1);
        editor.putInt("headphones_media_volume", -1);
        editor.putLong("headphones_profile_id", -1);
        editor.putLong("headphones_profile_backup", -1);
        // Headphone monitoring is stopped only if it is running, alongside resetting its stored
        // state.
        HeadphoneMonitor headphoneMonitor = new HeadphoneMonitor(context);
        if (headphoneMonitor.isRunning())
            headphoneMonitor.stop();
        editor.putString("com.brivilia.solberex.preference.GROUP_HIDDEN_NUMBERS", null);
        editor.putString("com.brivilia.solberex.preference.GROUP_UNKNOWN_NUMBERS", null);
        editor.putStringSet("preference_unlink_volumes", new HashSet<String>());
        editor.putBoolean("pref_welcome_screen", true);
        // commit writes synchronously, so the reset values are stored before the main activity is
        // started.
        editor.commit();

        // Load up the main activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With CLEAR_TOP, if the launch activity already runs in the task, the activities above it
        // are finished and it comes to the top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        SolbeRexApp.showToast(context.getResources().getString(R.string.app_restored));
    }

    /**
     * Called through the listener registered in showDialog when the hosting activity is destroyed.
     * It dismisses a showing dialog so the dialog does not stay attached to a finished activity.
     */
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (this.dialog != null && this.dialog.isShowing())
            this.dialog.dismiss();
    }

    protected void onRestoreInstanceState(Parcelable state) {
        // Only a SavedState written by onSaveInstanceState is unwrapped; any other state is passed
        // to the superclass unchanged.
        if (state != null && state.getClass().equals(SavedState.class)) {
            SavedState myState
                    = (SavedState) state;
            super.onRestoreInstanceState(myState.getSuperState());
            // Reopens the dialog and passes its saved bundle, so showDialog restores what the
            // dialog held.
            if (myState.wasShowing)
                showDialog(myState.dialogState);
        } else super.onRestoreInstanceState(state);
    }

    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Dialog dialog = this.getDialog();
        // State is wrapped only while the dialog is up. Otherwise the plain superclass state is
        // returned, and restore just forwards it.
        if (dialog != null && dialog.isShowing()) {
            SavedState myState
                    = new SavedState(superState);
            myState.wasShowing = true;
            myState.dialogState = dialog.onSaveInstanceState();
            return myState;
        } else return superState;
    }

    protected void showDialog(Bundle bundle) {
        // Builds the dialog from this preference's message and button texts. dismissListener(this)
        // routes dismissal to DialogPreference's own onDismiss handling.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.getContext()).content(this.getDialogMessage()).contentColorRes(android.R.color.primary_text_light).positiveText(this.getPositiveButtonText()).negativeText(this.getNegativeButtonText()).callback(this.clickListener).dismissListener(this);
        // The view from onCreateDialogView is only bound and never given to the builder, so the
        // dialog shows just the message and the buttons.
        View contentView = this.onCreateDialogView();
        if (contentView != null)
            this.onBindDialogView(contentView);

        Method method;
        PreferenceManager preferenceManager = this.getPreferenceManager();
        // getDeclaredMethod plus setAccessible let this call a PreferenceManager method that may
        // not be public, so that onActivityDestroy gets called. If the lookup or the call throws,
        // the stack trace is printed and the dialog is still shown, only without that cleanup.
        try {
            method = preferenceManager.getClass().getDeclaredMethod("registerOnActivityDestroyListener", PreferenceManager.OnActivityDestroyListener.class);
            method.setAccessible(true);
            method.invoke(preferenceManager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.dialog = builder.build();
        // A non-null bundle is the state saved by onSaveInstanceState, and it is restored before
        // show.
        if (bundle != null)
            this.dialog.onRestoreInstanceState(bundle);
        this.dialog.show();
    }

    /**
     * Returns the MaterialDialog, so onSaveInstanceState checks the dialog this class actually
     * shows.
     */
    public Dialog getDialog() {
        return this.dialog;
    }

    /**
     * persistBoolean and getPersistedBoolean are protected in Preference; EraseClickListener
     * reaches them through these.
     */
    boolean persistValue(boolean value) {
        return persistBoolean(value);
    }

    boolean getPersistedValue(boolean defaultReturnValue) {
        return getPersistedBoolean(defaultReturnValue);
    }

    static class SavedState extends Preference.BaseSavedState {
        /**
         * Parcel readers look up this CREATOR to rebuild SavedState through SavedStateCreator.
         */
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
        Bundle dialogState;
        boolean wasShowing;

        /**
         * Reads the fields in the order writeToParcel writes them: the showing flag as an int,
         * where 1 means true, and then the dialog bundle.
         */
        public SavedState(Parcel source) {
            super(source);
            this.wasShowing = source.readInt() == 1;
            this.dialogState = source.readBundle();
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.wasShowing ? 1 : 0);
            dest.writeBundle(this.dialogState);
        }

        /**
         * Used when saving; the caller sets wasShowing and dialogState afterwards.
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }
    }
}
