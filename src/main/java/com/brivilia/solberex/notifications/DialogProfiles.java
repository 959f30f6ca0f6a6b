/*
 * Dialog-styled activity that lists all stored profiles from ProfileDatabaseHelper and applies a
 * chosen one through onProfileSelected. That method passes the launching intent's "from" extra as
 * the cause to ProfileApplier, refreshes the adapter and closes the dialog. A
 * ProfileChangeReceiver for the PROFILE_CHANGED action is built in onCreate, registered in
 * onResume and unregistered in onPause, so it listens only while the activity is resumed.
 */
package com.brivilia.solberex.notifications;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import ui.profile.DialogProfileAdapter;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.model.Profile;

import app.profiles.ProfileApplier;
import app.storage.ProfileDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class DialogProfiles extends AppCompatActivity {

    DialogProfileAdapter adapter;
    private IntentFilter filter;
    private ProfileChangeReceiver receiver;

    public void onProfileSelected(Profile profile) {
        // A missing "from" extra yields -1 as the cause.
        int profileCause = getIntent().getIntExtra("from", -1);
        ProfileApplier.checkSubscriptionAndApply(profile, profileCause, getString(R.string.notification_activated_user));
        adapter.notifyDataSetChanged();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any stored value other than "0", which is also the default when unset, selects
        // AppTheme_Dialog. setTheme must run before super.onCreate and setContentView so the views
        // are inflated with that theme.
        if (!SolbeRexApp.getPreferences().getString("pref_profile_dialog_color", "0").equals("0")) {
            setTheme(R.style.AppTheme_Dialog);
        }
        else {
            setTheme(R.style.AppTheme_Light_Dialog);
        }

		super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_profiles);
        List<Profile> values = ProfileDatabaseHelper.getInstance(this).getProfiles();
        final ListView listView = findViewById(R.id.list_dialog);
        listView.setTextFilterEnabled(true);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        this.adapter = new DialogProfileAdapter(this, R.layout.dialog_item, (ArrayList) values);
        listView.setAdapter(adapter);
        // Touching outside the dialog window finishes the activity.
        this.setFinishOnTouchOutside(true);

        receiver = new ProfileChangeReceiver(this);
        filter = new IntentFilter();
        filter.addAction("com.brivilia.solberex.action.PROFILE_CHANGED");
    }

    @Override
    public void onPause() {
        super.onPause();
        // This unregister balances the registration in onResume; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // On Lollipop and below, the exit transition animation is suppressed.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(receiver, filter);
    }
}
