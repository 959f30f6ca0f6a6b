package com.brivilia.solberex.profiles;

import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.do_not_disturb.DoNotDisturbFragment;
import com.brivilia.solberex.model.App;
import com.brivilia.solberex.model.CallItem;
import com.brivilia.solberex.model.Contact;
import com.brivilia.solberex.model.DefaultNotification;
import com.brivilia.solberex.model.GroupContact;
import com.brivilia.solberex.model.Profile;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.parceler.Parcels;

import app.audio.AppInfoLoader;

import app.audio.PriorityNotificationsFragment;

import app.profiles.EditProfileFragment;
import app.profiles.ProfileApplier;
import app.profiles.ProfileHost;

import app.storage.ProfileDatabaseHelper;

import solberex.listener.SubtitleProvider;
import solberex.listener.NotificationHandler;

import policy.PriorityCallsFragment;

/**
 * Screen for creating or editing a profile. The profile and its lists live here. Fragments read
 * them through the ProfileHost getters and write them back through mergeLists, applyNotification
 * or syncFromFragments.
 */
public class EditProfileLollipop extends AppCompatActivity implements ProfileHost, NotificationHandler,
        FragmentManager.OnBackStackChangedListener {

    /**
     * Filled in onCreate before loadProfile runs, because createDefaultProfile derives its default
     * volumes from these maxima.
     */
    public static int maxRingVolume, maxNotifVolume, maxVoiceCallVolume, maxMediaVolume,
            maxAlarmVolume, maxSystemVolume;
    @BindView(R.id.toolbar_confirmation)
    Toolbar mToolbar;

    @BindView(R.id.toolbar_custom_part)
    RelativeLayout mToolbarCustomPart;

    @BindView(R.id.title)
    TextView mConfirmationToolbarTitle;

    @BindView(R.id.save)
    Button mToolbarSave;

    private EditProfileFragment profileFragment;

    private Profile profile;

    private List callItems, originalContacts, contacts, groups, originalApps, apps;

    private DefaultNotification defaultNotification;

    private boolean isUpdate = false;

    private int position = -1;

    /**
     * Keeps track of how many times user has pressed on the back button to exit
     */
    int backPressCount = 0;

    /**
     * Resets the back press count after a delay
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_profile_activity);
        ButterKnife.bind(this);

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxRingVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        maxNotifVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        maxVoiceCallVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        maxMediaVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        maxAlarmVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        maxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);

        FragmentManager fragmentManager = getSupportFragmentManager();

        Intent intent = getIntent();
        // A stored profile opened by its id (notification 107) is updated, not inserted again.
        isUpdate = intent.getBooleanExtra("extra_is_update", intent.hasExtra("extra_profile_id"));
        position = intent.getIntExtra("position", -1);

        // After recreation the fragment manager has already restored the fragment under this tag.
        // On a fresh start it is replaced by a new one below.
        profileFragment = (EditProfileFragment) fragmentManager.findFragmentByTag("EditProfileFragmentLollipop");

        if (savedInstanceState != null) {
            // Index order must match the array written in onSaveInstanceState: profile, call
            // items, original contacts, contacts, groups, default notification, original apps,
            // apps.
            Parcelable[] parcelables = savedInstanceState.getParcelableArray("edit_profile");

            profile = Parcels.unwrap(parcelables[0]);
            callItems = Parcels.unwrap(parcelables[1]);
            originalContacts = Parcels.unwrap(parcelables[2]);
            contacts = Parcels.unwrap(parcelables[3]);
            groups = Parcels.unwrap(parcelables[4]);
            defaultNotification = Parcels.unwrap(parcelables[5]);
            originalApps = Parcels.unwrap(parcelables[6]);
            apps = Parcels.unwrap(parcelables[7]);
            // Name, icon and info are not parcelled: reload them as the stored apps are loaded.
            if (apps != null)
                for (Iterator<App> iterator = ((List<App>) apps).iterator(); iterator.hasNext(); ) {
                    if (AppInfoLoader.removeIfUninstalled(this, iterator.next()))
                        iterator.remove();
                }
        } else {
            profile = loadProfile(intent);

            // Set up the fragment that will enable the user
            // to add or edit a profile
            profileFragment = new EditProfileFragment();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, profileFragment, "EditProfileFragmentLollipop");
            transaction.commit();

            callItems = createCallItems(profile);

            defaultNotification = createDefaultNotification(profile);

            // For a new profile, contacts, groups, apps and both originals stay null. saveProfile
            // null-checks the lists and reads the originals only when isUpdate is set.
            if (isUpdate) {
                // Get all the groups, contacts and apps
                // associated with this profile
                ProfileDatabaseHelper db = ProfileDatabaseHelper.getInstance(this);
                contacts = db.getContactsForProfile(profile.getId());
                groups = db.getGroupContactsForProfile(profile.getId());
                // Snapshot compared on save to find contacts the user removed.
                originalContacts = new ArrayList(contacts);
                apps = db.getAppsForProfile(profile.getId());
                Collator collator = Collator.getInstance(getResources().getConfiguration().locale);
                // Unavailable apps are dropped before the originals are copied. Since they end up
                // in neither list, saving leaves their database rows untouched.
                for (Iterator<App> iterator = ((List<App>) apps).iterator(); iterator.hasNext(); ) {
                    if (AppInfoLoader.removeIfUninstalled(this, iterator.next()))
                        iterator.remove();
                }
                Collections.sort(apps, new AppNameComparator(this, collator));
                originalApps = new ArrayList(apps);
            }
        }

        // After recreation the toolbar has to match the top back stack entry. Its name is the tag
        // given in showFragment, and that fragment must implement SubtitleProvider.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            setupConfirmationToolbar();
        }
        else {
            String name = getSupportFragmentManager().getBackStackEntryAt(
                    getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            setupSubtitleToolbar(getString(
                    ((SubtitleProvider) getSupportFragmentManager().findFragmentByTag(name)).getSubtitleRes()));
        }

        fragmentManager.addOnBackStackChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending ExitCounterResetTask runs so none fire after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackStackChanged() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            setupConfirmationToolbar();
        }
        else if (count > 0) {
            // The fragment currently in the container supplies the subtitle, so every fragment
            // pushed there must implement SubtitleProvider.
            setupSubtitleToolbar(getString(((SubtitleProvider) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container)).getSubtitleRes()));
        }
    }

    /**
     * Builds the call items of a profile: hidden numbers,
     * unknown numbers and all contacts
     */
    private List createCallItems(Profile profile) {
        // The order is fixed: syncFromFragments reads indices 0, 1 and 2 back as hidden, unknown
        // and contact calls.
        List list = new ArrayList();

        CallItem hiddenCalls = profile.getHiddenCalls();
        // Each special item gets its own fixed negative group id.
        hiddenCalls.setGroupId(-3L);
        hiddenCalls.setName(getString(R.string.hidden_numbers));
        list.add(hiddenCalls);

        CallItem unknownCalls = profile.getUnknownCalls();
        unknownCalls.setGroupId(-2L);
        unknownCalls.setName(getString(R.string.unknown_numbers));
        list.add(unknownCalls);

        CallItem contactCalls = profile.getContactCalls();
        contactCalls.setGroupId(-4L);
        contactCalls.setName(getString(R.string.all_contacts));
        list.add(contactCalls);

        return list;
    }

    /**
     * Creates a new profile with default values
     * @param order the order of the new profile
     * @return the new profile
     */
    private Profile createDefaultProfile(int order) {
        Profile profile = new Profile();
        profile.setId(-1L);
        profile.setIcon(-1);
        profile.setMode(1000);
        // For a max of 7 this gives 6. It gives 0 only when the max is 1.
        profile.setRing_vol((maxRingVolume - 1) % maxRingVolume);
        profile.setNotif_vol((maxNotifVolume - 1) % maxNotifVolume);
        profile.setVoice_call(maxVoiceCallVolume);
        // For a max of 15 this gives 10.
        profile.setMedia_vol((maxMediaVolume - 5) % maxMediaVolume);
        profile.setMedia_enabled(false);
        profile.setAlarm_vol(maxAlarmVolume);
        // For a max of 7 this gives 5.
        profile.setSystem_vol((maxSystemVolume - 2) % maxSystemVolume);
        profile.setTone(RingtoneManager.TYPE_RINGTONE, Settings.System.DEFAULT_RINGTONE_URI);
        profile.setTone(RingtoneManager.TYPE_NOTIFICATION, Settings.System.DEFAULT_NOTIFICATION_URI);
        profile.setTone(RingtoneManager.TYPE_ALARM, Settings.System.DEFAULT_ALARM_ALERT_URI);
        profile.setCall_silent(0);
        profile.setNotif_silent(0);
        profile.setVibrate_when_ringing(0);
        profile.setSystemPriorityCalls(-1);
        profile.setSystemPriorityRepeatCallers(false);
        profile.setSystemPriorityReminders(false);
        profile.setSystemPriorityEvents(false);
        profile.setSystemPriorityMessages(-1);
        profile.setSuppressVisualEffectsScreenOn(false);
        profile.setSuppressVisualEffectsScreenOff(false);
        profile.setPriorityCategories(96);
        profile.setOrder(order);
        return profile;
    }

    /**
     * Creates the default notification settings from the profile
     */
    private DefaultNotification createDefaultNotification(Profile profile) {
        DefaultNotification notification = new DefaultNotification();
        notification.setSound(profile.isNotificationSound());
        notification.setVibrate(profile.isNotificationVibrate());
        notification.setScreenOff(profile.isNotificationScreenOff());
        return notification;
    }

    /**
     * Saves the profile with its contacts, groups and apps, then closes the activity
     */
    final void saveProfile() {
        syncFromFragments();

        // syncFromFragments runs first so the name check sees the latest edits.
        if (profileFragment.validateName() == false) return;

        Intent intent = new Intent();

        ProfileDatabaseHelper db = ProfileDatabaseHelper.getInstance(this);

        /**
         * Below Marshmallow, vibrate when ringing is turned off
         * for profiles in mode 1001
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (profile.getMode() == 1001) {
                if (profile.getVibrate_when_ringing() == 1)
                    profile.setVibrate_when_ringing(0);
            }
        }

        if (isUpdate) {
            // A result of zero or less means no row was updated. The activity then reports -2 and
            // closes without saving contacts, groups or apps.
            if (db.updateProfile(profile) <= 0) {
                setResult(-2);
                finish();
                return;
            }
            intent.putExtra("position", position);
            intent.putExtra("newProfile", Parcels.wrap(profile));
            setResult(2, intent);
        }
        else {
            // The new row id replaces the -1 id so the contacts, groups and apps saved below point
            // at this profile.
            long profileID = db.insertProfile(profile);
            if (profileID > 0) {
                profile.setId(profileID);
                intent.putExtra("newProfile", Parcels.wrap(profile));
                setResult(RESULT_OK, intent);
            }
            else {
                setResult(-2);
                finish();
                return;
            }
        }
        // Contacts in the original snapshot that are no longer in the list are deleted. Matching
        // relies on Contact.equals.
        if (isUpdate)
            for (Contact contact : (List<Contact>) originalContacts)
                if (!contacts.contains(contact))
                    db.deleteContact(contact.getId());

        if (contacts != null) {
            for (Contact contact : (List<Contact>) contacts) {
                contact.setProfileID(profile.getId());
                db.saveContact(contact);
            }
        }

        if (groups != null) {
            for (GroupContact group : (List<GroupContact>) groups) {
                // A group with volume 0 and no vibration is removed rather than saved. Only a
                // positive id is deleted.
                if (group.getVolume() == 0 && group.isVibrate() == false) {
                    if (group.getId() > 0)
                        db.deleteGroupContact(group.getId());
                }
                else {
                    group.setProfileID(profile.getId());
                    db.saveGroupContact(group);
                }
            }
        }

        // Apps removed since loading are deleted. Matching relies on App.equals.
        if (isUpdate)
            for (App app : (List<App>)originalApps)
                if (!apps.contains(app))
                    db.deleteApp(app.getId());

        if (apps != null) {
            for (App app : (List<App>)apps) {
                // Entries without a package name are not stored.
                if (app.getPackageName() != null) {
                    app.setProfileID(profile.getId());
                    db.saveApp(app);
                }
            }
        }

        // Editing the active profile applies the changes immediately.
        if (isUpdate && profile.getId() == SolbeRexApp.getSelectedProfileId())
            ProfileApplier.checkSubscriptionAndApply(profile, 0, null);

        SolbeRexApp.showToast(getString(R.string.changes_saved));

        finish();
    }

    /**
     * Sets up the confirmation toolbar with the save and close buttons
     */
    private void setupConfirmationToolbar() {
        setSupportActionBar(mToolbar);

        mToolbarCustomPart.setVisibility(View.VISIBLE);
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_close);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        // An id of zero or less means the profile has not been stored yet.
        if (profile.getId() <= 0)
            mConfirmationToolbarTitle.setText(getString(R.string.new_profile));
        else
            mConfirmationToolbarTitle.setText(getString(R.string.edit_profile));

        mToolbarSave.setOnClickListener(new SaveClickListener(this));
        mToolbar.setNavigationOnClickListener(new CloseClickListener(this));
    }

    /**
     * Sets up the toolbar with the profile name and the given stage
     * when a fragment has been opened on top of the profile
     */
    private void setupSubtitleToolbar(String stage) {
        androidx.appcompat.app.ActionBar actionBar;

        // The toolbar is switched only once. Later stage changes just update the title and
        // subtitle.
        if (mToolbarCustomPart.getVisibility() != View.GONE) {
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
            mToolbarCustomPart.setVisibility(View.GONE);
        }

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setSubtitle(stage);

        if (profile.getName() != null)
            actionBar.setTitle(profile.getName());
        else if (profile.getId() <= 0)
            actionBar.setTitle(getString(R.string.new_profile));
        else
            actionBar.setTitle(getString(R.string.edit_profile));
    }

    /**
     * Retrieves the profile from the intent or the database,
     * or creates a new one if none is found
     * @return the returned profile
     */
    public Profile loadProfile(Intent intent) {
        Profile profile = null;

        // A profile passed in the intent wins over an id. A missing id, -1 or an id not found in
        // the database falls through to a default profile, ordered by the "order" extra (-1 if
        // absent).
        if (intent.hasExtra("newProfile")) {
            Parcelable parcelable = getIntent().
                    getParcelableExtra("newProfile");
            profile = Parcels.unwrap(parcelable);
        }

        else if (intent.hasExtra("extra_profile_id")) {
            ProfileDatabaseHelper db = ProfileDatabaseHelper.getInstance(this);

            long profileID =
                    intent.getLongExtra("extra_profile_id", -1);

            // Check if a valid profile ID was obtained
            if (profileID != -1)
                // Get the profile from the database
                profile = db.getProfile(profileID);
        }

        if (profile == null) {
            return createDefaultProfile(
                    intent.getIntExtra("order", -1)
            );
        }

        return profile;
    }

    /**
     * Stores the call items, contacts and groups and refreshes the fragments
     * @param callItemsList the list of call items
     * @param contactsList the list of contacts
     * @param groupsList the list of groups
     */
    @Override
    public void mergeLists(List callItemsList, List contactsList, List groupsList) {
        // The references are replaced rather than copied, so later edits to these lists show up
        // here directly.
        callItems = callItemsList;
        contacts = contactsList;
        groups = groupsList;
        profileFragment.refresh();

        // The Do Not Disturb fragment exists only from Marshmallow on, and is updated only if it
        // is currently attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DoNotDisturbFragment fragment = (DoNotDisturbFragment) this.getSupportFragmentManager().findFragmentByTag("FRAG_DO_NOT_DISTURB_PREFS");
            if (fragment != null)
                fragment.updatePriorityCallsSummary(callItems, groups, contacts);
        }
    }

    /**
     * Copies the call items and default notification into the profile, then takes the lists from
     * any priority fragment that is currently attached.
     */
    protected void syncFromFragments() {
        //- Profile Fragment -------------------------------------------------------------------------
        /**
         * Call Items
         */
        profile.setHiddenCalls((CallItem) callItems.get(0));
        // Requires callItems to keep the three-item order built by createCallItems.
        profile.setUnknownCalls((CallItem) callItems.get(1));
        profile.setContactCalls((CallItem) callItems.get(2));

        /**
         * Default Notification
         */
        profile.setNotificationSound(defaultNotification.isSound());
        profile.setNotificationVibrate(defaultNotification.isVibrate());
        profile.setNotificationScreenOff(defaultNotification.isScreenOff());

        //- Priority Calls Fragment ------------------------------------------------------------------
        PriorityCallsFragment priorityCallsFragment = (PriorityCallsFragment) getSupportFragmentManager().findFragmentByTag("FRAG_PRIORITY_CALLS");
        if (priorityCallsFragment != null) {
            callItems = priorityCallsFragment.getPriorityList();
            contacts = priorityCallsFragment.getExceptionList();
            groups = priorityCallsFragment.getGroupList();
        }

        //- Priority Notifications Fragment ----------------------------------------------------------
        PriorityNotificationsFragment priorityNotificationsFragment = (PriorityNotificationsFragment) getSupportFragmentManager().findFragmentByTag("FRAG_PRIORITY_NOTIFICATIONS");
        if (priorityNotificationsFragment != null) {
            defaultNotification = priorityNotificationsFragment.getDefaultNotification();
            apps = priorityNotificationsFragment.getNotificationApps();
        }
    }

    /**
     * Stores the notification settings and refreshes the fragments
     *@param defaultNotification the default notifications settings
     * @param apps the list of applications
     */
   @Override
    public void applyNotification(DefaultNotification defaultNotification, List apps) {
        this.defaultNotification = defaultNotification;
        this.apps = apps;
        profileFragment.refresh();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DoNotDisturbFragment fragment = (DoNotDisturbFragment) getSupportFragmentManager().findFragmentByTag("FRAG_DO_NOT_DISTURB_PREFS");
            if (fragment != null)
                fragment.updatePriorityNotificationsSummary(this.defaultNotification, this.apps);
        }
    }

    @Override
    public void showFragment(SubtitleProvider fragment, String tag) {
        // Pulls values from the attached fragments before the new fragment replaces the container.
        syncFromFragments();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_up, R.animator.slide_down, R.animator.slide_up, R.animator
        .slide_down);

        transaction.replace(R.id.fragment_container, (Fragment)fragment, tag);
        // The back stack entry is named by the tag so onCreate can find the top fragment by name
        // after recreation.
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Gets the call items of the profile being edited/created
     * @return the hidden numbers, unknown numbers and all contacts items
     * @see CallItem
     */
    @Override
    public List getCallItems() {
        return callItems;
    }

    /**
     * Gets the contacts of the profile being edited/created
     * @return the list of contacts
     * @see Contact
     */
    @Override
    public List getContacts() {
        return contacts;
    }

    /**
     * Gets the contact groups of the profile being edited/created
     * @return the list of groups
     * @see GroupContact
     */
    @Override
    public List getGroups() {
        return groups;
    }

    /**
     * Returns the apps of the profile being edited/created
     * @return the list of applications
     */
    @Override
    public List getApps() {
        return apps;
    }

    /**
     * Gets the default notification settings of the profile
     * @return the default notification
     * @see DefaultNotification
     */
    @Override
    public DefaultNotification getDefaultNotification() {
        return defaultNotification;
    }

    /**
     * Returns the currently edited profile
     * @return the profile that is been edited
     * @see Profile
     */
    @Override
    public Profile getProfile() {
        return profile;
    }

    /**
     * Saves the profile and its lists so that they can be restored
     * the next time the activity is created
     * @param outState the bundle in which the state is saved
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Syncs first so the saved state includes edits still held in the attached fragments.
        syncFromFragments();

        outState.putParcelableArray("edit_profile",
                new Parcelable[]{
                        Parcels.wrap(profile),
                        Parcels.wrap(callItems),
                        Parcels.wrap(originalContacts),
                        Parcels.wrap(contacts),
                        Parcels.wrap(groups),
                        Parcels.wrap(defaultNotification),
                        Parcels.wrap(originalApps),
                        Parcels.wrap(apps),
                });
        super.onSaveInstanceState(outState);
    }

    /**
     * Override the default back button when pressed just to show
     * a message that back needs to be pressed again to exit
     */
    @Override
    public void onBackPressed() {
        // Check if there are any fragments contained in the back stack
        // when the back was clicked
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // Check if the back button was pressed twice before enforcing the call
            // to onBackPress
            if (++backPressCount > 1) {
                // A second press within the reset window leaves the activity. Each press posts a
                // task that undoes it 2000 ms later, so a press at 0 s and another at 2.5 s only
                // show the toast again.
                SolbeRexApp.cancelToast();
                super.onBackPressed();
                return;
            }
            SolbeRexApp.showToast(
                    getResources().getString(R.string.click_cancel)
            );

            handler.postDelayed(new ExitCounterResetTask(this), 2000);
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Handles the home button like the back button
     * @param item the menu item that was clicked
     * @return true if the home button was handled, otherwise the result of super
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button goes through onBackPressed, so the double-press confirmation
                // applies there too.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
