/*
 * Applies a finished drag-and-drop move to the profile adapter and persists the new order. Moving
 * from 0 to 2 in A,B,C removes A to leave B,C, then inserts it at 2, giving B,C,A.
 */
package app.profiles;

import app.storage.ProfileDatabaseHelper;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.model.Profile;

class ProfileDragListener implements dragsort.DropListener {
	final ProfilesFragment fragment;

	@Override
	public void drop(final int from, final int to) {
		if (from != to) {
			final Profile item = fragment.profileAdapter.getItem(from);
			fragment.profileAdapter.remove(item);
			fragment.profileAdapter.insert(item, to);
			// The adapter saves its order before a copy of its items is written to the database.
			fragment.profileAdapter.saveOrder();
			ProfileDatabaseHelper.getInstance(SolbeRexApp.getAppContext())
			                     .updateProfileOrder(fragment.profileAdapter.copyItems());
		}
	}

	ProfileDragListener(final ProfilesFragment fragment) {
		this.fragment = fragment;
	}
}
