/*
 * Hosts the navigation drawer and swaps the main content fragment for the chosen menu item, or
 * starts an activity or dialog for other items. On create it may hand off to the welcome screen;
 * otherwise it wires the drawer, requests customer info and picks the first screen from the intent
 * or from saved state. CustomerInfoCallback feeds updatePremiumUi, which shows a premium, trial or
 * demo state. DrawerStateListener writes isDrawerDragging and forwards drawer movement to the
 * listener set through setPendingCallback. Fragment swaps and activity starts are posted to a
 * main-thread handler, and the drawer is closed right after posting.
 */
package com.brivilia.solberex;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import actions.NotificationHelper;
import app.calls.GlobalCallsFragment;
import dialogs.HelpFeedbackDialog;
import dialogs.MessageDialog;
import dialogs.SupportDevelopmentDialog;
import dialogs.WarningDialog;
import headphones.HeadphonesFragment;
import solberex.listener.DrawerMoveListener;
import app.profiles.ProfileHelper;
import app.profiles.ProfilesFragment;
import app.scheduler.AlarmScheduler;
import app.scheduler.SchedulerFragment;
import tasker.TaskerFragment;
import timer.TimerFragment;
import app.ui.Analytics;
import app.ui.InstallTimeUtils;
import app.ui.LinkTextHelper;
import app.ui.PriorityCallChecker;

import com.brivilia.solberex.billing.PaywallActivity;
import com.brivilia.solberex.settings.SettingsActivity;
import com.brivilia.solberex.welcome_screen.WelcomeActivity;
import com.google.android.material.navigation.NavigationView;
import com.revenuecat.purchases.Purchases;

public class MainActivity extends AppCompatActivity {
    /**
     * Package-private so that DrawerStateListener can check whether the start drawer is open or
     * visible.
     */
    DrawerLayout drawerLayout;
    /**
     * DrawerStateListener calls onDrawerMoveStarted and onDrawerSettled on this listener. While it
     * is null, drawer movement is reported to nobody.
     */
    DrawerMoveListener pendingCallback = null;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Id of the last selected top-group menu item. It is -1 until the first navigation and is
     * saved across recreation under "menu_item_selected_id".
     */
    private int selectedMenuItemId = -1;
    private Toolbar toolbar;
    private NavigationView navigationView;
    private Handler uiHandler;
    private LinearLayout demoOnlyModeLayout;
    private ImageButton headerUnlockButton;
    private AppCompatButton unlockButton;
    private TextView userTypeText;
    private TextView demoText;
    /**
     * DrawerStateListener sets this on the first non-idle state while the drawer is closed and
     * clears it on idle. This keeps onDrawerMoveStarted to one call per movement.
     */
    public boolean isDrawerDragging = false;
    /**
     * Stays true from creation until the first onResume. That first onResume skips its refresh,
     * because onCreate already requested customer info.
     */
    boolean skipResumeRefresh = true;

    private void openPaywall() {
        Intent intent = new Intent(this, PaywallActivity.class);
        startActivity(intent);
    }

    /**
     * Applies one of three states. Premium hides the banner and the header button. Trial shows a
     * pink banner with the time left. Demo shows a yellow banner, resets the active profile when
     * allowProfileReset is true, and may show the demo dialog. In both non-premium states the
     * header button opens the paywall.
     */
    final void updatePremiumUi(boolean isPremium, boolean allowProfileReset) {
        SharedPreferences preferences = SolbeRexApp.getPreferences();
        // Cleared once the user is seen as premium. After that, returning to demo mode no longer
        // wires the learn-more link.
        boolean showLearnMore = preferences.getBoolean("pref_important_msg_demo_mode_learn_more_link", true);
        boolean showDemo = InstallTimeUtils.shouldShowDemoPrompt(this);

        if (isPremium) {
            demoOnlyModeLayout.setVisibility(View.GONE);
            headerUnlockButton.setVisibility(View.GONE);
            userTypeText.setText(R.string.user_premium);

            if (showLearnMore) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("pref_important_msg_demo_mode_learn_more_link", false);
                editor.apply();
            }

        } else if (showDemo) {
            demoOnlyModeLayout.setVisibility(View.VISIBLE);
            demoOnlyModeLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_100));

            int hoursLeft = InstallTimeUtils.getTrialHoursLeft(this);

            // Above one day the text splits into days and leftover hours. 50 hours gives 2 days
            // and 2 hours with the plural-days resource. 30 hours gives 1 day and 6 hours with the
            // single-day resource. Exactly 24 falls through to the hours-only text.
            if (hoursLeft > 24) {
                Resources res = getResources();
                int days = hoursLeft / 24;
                int hours = hoursLeft % 24;
                demoText.setText(res.getQuantityString(
                        days > 1 ? R.plurals.trial_mode_description_days : R.plurals.trial_mode_description_day,
                        hours, days, hours));
            } else if (hoursLeft == 0) {
                demoText.setText(R.string.trial_mode_description_0);
            } else {
                demoText.setText(getResources()
                        .getQuantityString(R.plurals.trial_mode_description, hoursLeft, hoursLeft));
            }

            headerUnlockButton.setVisibility(View.VISIBLE);
            userTypeText.setText(R.string.user_standard);

            unlockButton.setBackgroundTintList(AppCompatResources.getColorStateList(this, R.color.pink_200));
            headerUnlockButton.setOnClickListener(this::onHeaderUnlockClicked);

        } else {
            // CustomerInfoCallback passes true only on success. A billing error therefore shows
            // demo mode without touching the active profile.
            if (allowProfileReset)
                ProfileHelper.resetActiveProfile(this);

            demoOnlyModeLayout.setVisibility(View.VISIBLE);
            demoOnlyModeLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.material_yellow));
            headerUnlockButton.setVisibility(View.VISIBLE);

            demoText.setText(R.string.demo_only_mode_description);
            userTypeText.setText(R.string.user_standard);

            unlockButton.setBackgroundTintList(AppCompatResources.getColorStateList(this, R.color.yellow_100));
            headerUnlockButton.setOnClickListener(this::onHeaderDemoClicked);

            // The learn-more link and both of its click handlers are wired only while this
            // preference is still true.
            if (showLearnMore) {
                LinkTextHelper.setLinkText(this,
                        R.string.demo_only_mode_description_learn_more,
                        R.string.learn_more, null);
                demoText.setOnClickListener(this::onLearnMoreClicked);
                findViewById(R.id.demo_only_mode).setOnClickListener(this::onDemoLayoutClicked);
            }

            // show Dialog now
            boolean shouldShowDemoDialog = preferences.getBoolean("pref_important_msg_demo_mode_dialog", true);
            // The dialog cannot be cancelled and comes back on each demo-mode update until the
            // user dismisses it. On dismiss, DemoDismissListener clears the flag.
            if (shouldShowDemoDialog) {
                Analytics.trackDemoModeNoteOpened();

                MessageDialog dialog = SolbeRexApp.createOkDialog(
                        this,
                        getString(R.string.demo_only_mode_dialog_title),
                        getString(R.string.demo_only_mode_dialog_description)
                );
                dialog.setCancelable(false);
                dialog.setDismissListener(new DemoDismissListener(this, preferences));

                dialog.show(getFragmentManager(), "Info_MainActivity");
            }
        }
    }

    private void onUnlockClicked(View view) {
        Intent intent = new Intent(this, PaywallActivity.class);
        startActivity(intent);
    }

    /**
     * Unlike the first-run demo dialog, this copy is cancelable and has no dismiss listener, so it
     * never changes the stored flag.
     */
    private void showDemoModeDialog() {
        Analytics.trackLearnMoreDemoPressed();
        DialogFragment dialog = SolbeRexApp.createOkDialog(this,
                getString(R.string.demo_only_mode_dialog_title),
                getString(R.string.demo_only_mode_dialog_description));
        dialog.setCancelable(true);
        dialog.show(getFragmentManager(), "Info_MainActivity");
    }

    /**
     * Back first closes an open drawer. From any other screen it returns to profiles, and it
     * leaves the activity only from the profiles screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (selectedMenuItemId != R.id.nav_profiles) {
                navigateTo(navigationView.getMenu().findItem(R.id.nav_profiles));
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // While the welcome flag is unset, the activity starts WelcomeActivity in a fresh task and
        // finishes before inflating any views. In that case none of the fields below are set.
        if (SolbeRexApp.getPreferences()
                .getBoolean("pref_welcome_screen", true)) {
            Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
            welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(welcomeIntent);
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        // Created before the listeners are added, because drawerToggle is itself registered as the
        // second DrawerListener.
        drawerToggle = createDrawerToggle();

        // Set the drawer toggle as the DrawerListener
        drawerLayout.addDrawerListener(createDrawerListener());
        drawerLayout.addDrawerListener(drawerToggle);

        // navigateToItem posts its delayed fragment swaps and activity starts on this handler.
        uiHandler = new Handler(Looper.getMainLooper());

        navigationView = findViewById(R.id.nav_view);
        View header = navigationView.getHeaderView(0);
        userTypeText = header.findViewById(R.id.user_type);
        setupNavigationListener();
        headerUnlockButton = header.findViewById(R.id.header_unlock_button);
        demoOnlyModeLayout = findViewById(R.id.demo_only_mode);
        unlockButton = findViewById(R.id.unlock_button);
        unlockButton.setOnClickListener(this::onUnlockClicked);
        demoText = findViewById(R.id.demo_text);

        // Starts the first customer-info request. The first onResume skips its own refresh because
        // of this call.
        refreshCustomerInfo();

        Menu drawerMenu = navigationView.getMenu();
        // On a fresh start, the intent extra is read as a menu position for getItem, not as an
        // item id. With saved state, only the selected id and the title are restored; the fragment
        // itself comes back through the fragment manager's own restoration.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("extra_initial_option")) {
                navigateTo(drawerMenu.getItem(intent.getIntExtra("extra_initial_option", -1)));
            } else {
                navigateTo(drawerMenu.findItem(R.id.nav_profiles));
            }
        } else {
            selectedMenuItemId = savedInstanceState.getInt("menu_item_selected_id");
            setTitle(drawerMenu.findItem(selectedMenuItemId).getTitle());
        }

        SharedPreferences preferences = SolbeRexApp.getPreferences();
        // The global repeating alarm is scheduled only on the first launch, and the flag is then
        // cleared.
        if (preferences.getBoolean("com.brivilia.solberex.preference.FIRST_TIME_APP_START", true)) {
            AlarmScheduler scheduler = new AlarmScheduler(this);
            scheduler.scheduleGlobalRepeating();

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("com.brivilia.solberex.preference.FIRST_TIME_APP_START", false);
            editor.apply();
        }

        // Notification channels exist only from Android O onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            NotificationHelper.createChannels(this);

        PriorityCallChecker priorityCallChecker = new PriorityCallChecker(this);
        // The last argument is the preference key handed to WarningDialog together with its
        // don't-show-again label.
        if (priorityCallChecker.hasPriorityCallConflict()) {
            WarningDialog.create(this.getString(R.string.important_messages_remove_priority_calls_title),
                    this.getString(R.string.important_messages_remove_priority_calls_message),
                    this.getString(R.string.dont_show_again),
                    "pref_important_msg_remove_priority_calls")
                    .show(this.getSupportFragmentManager(), "IMPORTANT_DIALOG_1");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the drawer indicator in line with the drawer state after restoration.
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!skipResumeRefresh) refreshCustomerInfo();
        else skipResumeRefresh = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before calling super, so the selection is stored in the same saved-state bundle.
        outState.putInt("menu_item_selected_id", selectedMenuItemId);

        super.onSaveInstanceState(outState);
    }

    /**
     * Maps each item to a fragment, an activity or a dialog. The help and support dialogs show at
     * once and return without closing the drawer. Unknown ids do nothing.
     */
    public void navigateToItem(final MenuItem menuItem, boolean isAnimated) {
        Class fragmentClass = null;
        Intent intent = null;
        switch (menuItem.getItemId()) {
            case R.id.nav_headphones:
                fragmentClass = HeadphonesFragment.class;
                break;
            case R.id.nav_help_feedback:
                HelpFeedbackDialog.create().show(getSupportFragmentManager(), "HelpFeedbackDialogFragment");
                return;
            case R.id.nav_profiles:
                fragmentClass = ProfilesFragment.class;
                break;
            case R.id.nav_ringtones_contacts:
                fragmentClass = GlobalCallsFragment.class;
                break;
            case R.id.nav_scheduler:
                fragmentClass = SchedulerFragment.class;
                break;
            case R.id.nav_settings:
                intent = new Intent(this, SettingsActivity.class);
                break;
            case R.id.nav_support_development:
                SupportDevelopmentDialog.create().show(getSupportFragmentManager(), "SupportDevelopmentFragment");
                return;
            case R.id.nav_tasker:
                fragmentClass = TaskerFragment.class;
                break;
            case R.id.nav_timer:
                fragmentClass = TimerFragment.class;
                break;
            default:
                return;
        }
        // Choosing the current item again posts nothing, but the drawer still closes. Items
        // outside the menu_top group start their target without changing the selection, so they
        // can be chosen again.
        if (menuItem.getItemId() != selectedMenuItemId) {
            if (menuItem.getGroupId() == R.id.menu_top) {
                selectedMenuItemId = menuItem.getItemId();
                menuItem.setChecked(true);
            }
            // For drawer taps NavItemListener passes isAnimated, so the swap waits 250 ms;
            // navigateTo uses no delay. The activity start always waits 250 ms. In every case the
            // runnable runs after closeDrawers below has been called.
            long delay = 250;
            try {
                if (fragmentClass != null) {
                    // newInstance needs a public no-argument constructor. Any failure is swallowed
                    // and no fragment is shown.
                    final Fragment nextFragment = (Fragment) fragmentClass.newInstance();
                    uiHandler.postDelayed(new ShowFragmentRunnable(this, menuItem, nextFragment), isAnimated ? delay : 0);
                } else {
                    uiHandler.postDelayed(new StartActivityRunnable(this, intent), 250);
                }
            } catch (Exception ignored) {
                // fragment could not be instantiated
            }
        }
        drawerLayout.closeDrawers();
    }

    private DrawerLayout.DrawerListener createDrawerListener() {
        return new DrawerStateListener(this);
    }

    private void refreshCustomerInfo() {
        // The callback runs later with the result and updates the UI through updatePremiumUi.
        Purchases.getSharedInstance().getCustomerInfo(new CustomerInfoCallback(this));
    }

    private void onHeaderUnlockClicked(View view) {
        openPaywall();
    }

    private void onHeaderDemoClicked(View view) {
        openPaywall();
    }

    private void onLearnMoreClicked(View view) {
        showDemoModeDialog();
    }

    private void onDemoLayoutClicked(View view) {
        showDemoModeDialog();
    }

    private void setupNavigationListener() {
        navigationView.setNavigationItemSelectedListener(new NavItemListener(this));
    }

    private ActionBarDrawerToggle createDrawerToggle() {
        return new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.a11n_drawer_open,
                R.string.a11n_drawer_close
        );
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toggle handles the home button first, opening or closing the drawer.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Only one listener is held at a time. A new call replaces the old one, and
     * clearPendingCallback drops it.
     */
    public void setPendingCallback(DrawerMoveListener callback) {
        this.pendingCallback = callback;
    }

    /**
     * Navigates with no delay. Back handling and the initial screen use this path.
     */
    public void navigateTo(MenuItem menuItem) {
        navigateToItem(menuItem, false);
    }

    public void clearPendingCallback() {
        this.pendingCallback = null;
    }
}
