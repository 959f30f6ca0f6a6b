/*
 * Backs a Quick Settings tile that shows the selected profile and lets the user switch profiles
 * from it. Each time the system starts listening, refreshTile reads the selected profile id from
 * the profile database and sets the tile's label, icon and state from it. A tap while the device
 * is locked cycles to the next profile. When unlocked, the stored preference picks between opening
 * the profile dialog ("0") and cycling ("1"), and any other value does nothing.
 */
package com.brivilia.solberex.quicksettings;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.notifications.DialogProfiles;

import app.storage.ProfileDatabaseHelper;

import app.profiles.ProfileHelper;

import widget.WidgetRefresher;

@TargetApi(Build.VERSION_CODES.N)
public class ProfileTileService extends TileService {

	/**
	 * Starts the profile dialog in a fresh task and collapses the panel; FLAG_ACTIVITY_NEW_TASK is
	 * required because a service has no activity task to start from.
	 */
	private void openProfileDialog() {
		Intent intent = new Intent(getApplicationContext(), DialogProfiles.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("from", 12);
		startActivityAndCollapse(intent);
	}

	private void refreshTile(Tile tile) {
		if(tile == null) {
			return;
		}
		ProfileDatabaseHelper db = ProfileDatabaseHelper.getInstance(this);
		long selectedProfileId = db.getSelectedProfileId();

		// A negative id means no profile is selected, so the tile falls back to the app name, the
		// unselected icon and the inactive state.
		if(selectedProfileId >= 0) {
			Profile selectedProfile = db.getProfile(selectedProfileId);
			tile.setLabel(selectedProfile.getName());
			tile.setIcon(Icon.createWithResource(this, ProfileHelper.getNotificationIcon(this, true, selectedProfile.getIcon())));
			tile.setState(Tile.STATE_ACTIVE);
		} else {
			tile.setLabel(getString(R.string.app_name));
			tile.setIcon(Icon.createWithResource(this, ProfileHelper.getNotificationIcon(this, false, -1)));
			tile.setState(Tile.STATE_INACTIVE);
		}
		// Changes to the Tile object reach the system UI only through updateTile.
		tile.updateTile();
	}

	@Override
	public void onClick() {
		// On the lock screen no dialog is opened, so a tap always cycles profiles directly.
		if(isLocked()) {
			ProfileHelper.cycleToNextProfile(13);
		} else {
			switch (SolbeRexApp.getPreferences().getString("pref_profile_tile_screen_unlock", "0")) {
				case "0":
					openProfileDialog();
					break;
				case "1":
					ProfileHelper.cycleToNextProfile(13);
					break;
			}
		}
	}

	@Override
	public void onStartListening() {
		super.onStartListening();
		refreshTile(getQsTile());
	}

	@Override
	public void onTileAdded() {
		super.onTileAdded();
		WidgetRefresher.refresh();
	}
}
