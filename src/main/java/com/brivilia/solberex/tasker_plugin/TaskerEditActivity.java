/*
 * Edit screen for the plug-in action, where the user picks a profile. onCreate builds the list
 * with a text header, starts a RevenueCat customer-info request and restores the selected id.
 * TaskerPremiumCallback later calls updateUnlockState, which hides the progress bar and shows one
 * of three views: the profile list, the empty-list warning or the unlock prompt. The check runs
 * again on each later resume, so returning from PaywallActivity re-evaluates access.
 */
package com.brivilia.solberex.tasker_plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivilia.solberex.R;
import com.brivilia.solberex.billing.PaywallActivity;
import com.brivilia.solberex.model.Profile;
import com.revenuecat.purchases.Purchases;

import java.util.List;

import app.storage.ProfileDatabaseHelper;
import tasker.TaskerBundleChecker;
import tasker.TaskerIntentHelper;
import tasker.TaskerProfileAdapter;
import app.ui.InstallTimeUtils;

/**
 * This is the "Edit" activity for a Locale Plug-in.
 */
public class TaskerEditActivity extends AppCompatActivity {
	/**
	 * A small ListView of available profiles
	 */
	private ListView listView;

	/**
	 * The progress bar shown at the beginning
	 */
	private ProgressBar progressBar;

	/**
	 * The button to unlock the app features
	 */
	private Button unlockButton;

	/**
	 * The scroll view containing all unlock / locked information
	 */
	private ScrollView scrollView;

	/**
	 * The empty list view
	 */
	private TextView emptyView;

	/**
	 * Selected profile bundle id
	 */
	private long selectedProfileId = -1;

	// Skips the premium check on the first resume, onCreate already started one
	private boolean skipFirstResume = true;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tasker_edit_activity);

		listView = findViewById(R.id.tasker_plugin_list);

		// The header is added here, before loadProfiles sets an adapter; older Android releases
		// reject addHeaderView after setAdapter.
		LinearLayout headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.header_start_text, null);

		TextView startText = headerView.findViewById(R.id.start);
		startText.setText(R.string.tasker_plugin_start);

		listView.addHeaderView(headerView);

		progressBar = findViewById(R.id.tasker_plugin_progress);
		scrollView = findViewById(R.id.unlock_scroll_view);
		unlockButton = scrollView.findViewById(R.id.unlock_button);
		emptyView = findViewById(R.id.empty_view_warning);

		checkPremium();

		final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

		final ActionBar ab = getSupportActionBar();

        ab.setTitle(R.string.tasker_plugin_title);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

		TaskerIntentHelper.validateIntent(getIntent());

		final Bundle localeBundle = getIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
		TaskerIntentHelper.validateBundle(localeBundle);

		// A fresh start takes the id from the host's bundle when it passes TaskerBundleChecker, so
		// reopening an existing action preselects its profile. After recreation the id written by
		// onSaveInstanceState wins, which keeps a pick made through setSelectedProfileId.
		// Otherwise the id stays -1.
		if (savedInstanceState == null) {
			if (TaskerBundleChecker.isBundleValid(localeBundle)) {
				selectedProfileId = localeBundle.getLong("com.brivilia.solberex.extra.LONG_PROFILE_ID");
			}
		} else {
			selectedProfileId = savedInstanceState.getLong("selected_profile_id");
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Check premium status again when coming back
		if (!skipFirstResume) {
			checkPremium();
		} else {
			skipFirstResume = false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save state
		outState.putLong("selected_profile_id", selectedProfileId);
	}

	/**
	 * Called by TaskerProfileAdapter when a row is picked, so the pick is saved with the state.
	 */
	public void setSelectedProfileId(long selectedProfileId) {
		this.selectedProfileId = selectedProfileId;
	}

	private void checkPremium() {
		Purchases.getSharedInstance().getCustomerInfo(new TaskerPremiumCallback(this));
	}

	/**
	 * Called from TaskerPremiumCallback. The list loads for premium users and whenever
	 * InstallTimeUtils.shouldShowDemoPrompt is true; on a request error the flag is false, so only
	 * that demo rule can still show it.
	 */
	public void updateUnlockState(boolean isPremium) {
		// First stop progress bar
		progressBar.setVisibility(View.GONE);
		// Show unlock / locked information
		boolean firstTimeUse = InstallTimeUtils.shouldShowDemoPrompt(this);

		if (isPremium || firstTimeUse) {
			loadProfiles();
		} else {
			// Runs on every locked result; setOnClickListener replaces the earlier listener, so
			// repeated checks do not stack listeners.
			unlockButton.findViewById(R.id.unlock_button).setOnClickListener((view) -> openPaywall(view));

			showUnlockPrompt();
		}
	}

	private void loadProfiles() {
		ProfileDatabaseHelper helper = ProfileDatabaseHelper.getInstance(this);

		List<Profile> profileList = helper.getProfiles();

		// An empty database shows the warning text instead of a blank list.
		if (profileList.size() == 0) {
			emptyView.setText(getString(R.string.tasker_plugin_no_profiles));
			showEmptyView();
		} else {
			TaskerProfileAdapter adapter = new TaskerProfileAdapter(this, R.layout.tasker_item, profileList);

			// Only a real pick is passed to the adapter; -1 means none.
			if (selectedProfileId >= 0) {
				adapter.selectProfile(selectedProfileId);
			}

			listView.setAdapter(adapter);

			showProfileList();
		}
	}

	/**
	 * Started on top of this activity; closing it brings back onResume and so a fresh
	 * checkPremium.
	 */
	private void openPaywall(View view) {
		Context context = this;
		Intent intent = new Intent(context, PaywallActivity.class);

		startActivity(intent);
	}

	private void showUnlockPrompt() {
		scrollView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	private void showEmptyView() {
		scrollView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void showProfileList() {
		scrollView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
}
