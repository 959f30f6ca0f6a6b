/*
 * Drives the contextual action bar for multi-selection in the profile list and mirrors its
 * lifetime into the fragment's actionMode and actionModeActive fields, which the drag listener and
 * drawer callbacks read. The title tracks how many rows are checked, the status bar is recolored
 * while the bar is shown and made transparent again afterwards, and the remove item opens a
 * confirmation dialog whose buttons are handled by separate listener classes.
 */
package app.profiles;

import android.graphics.Color;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.brivilia.solberex.R;

/**
 * Callback for ActionMode that enables selecting multiple items at once and deleting them
 */
class ProfileActionModeCallback implements AbsListView.MultiChoiceModeListener {
	final ProfilesFragment fragment;

	@Override
	public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
		if (item.getItemId() == R.id.remove_profile) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

			builder.setMessage(R.string.question_delete_selected)
			       .setPositiveButton(R.string.delete, new DeleteCheckedListener(this))
			       .setNegativeButton(R.string.cancel, new CancelDialogListener(this));

			builder.create();
			builder.show();

			// True marks the remove click as handled; any other item returns false and is left to
			// other handlers.
			return true;
		}

		return false;
	}

	@Override
	public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {

		// Stored so finishActionMode and the drawer callbacks can reach the live mode.
		fragment.actionMode = mode;

		// Set CAB title
		if (fragment.listView.getCheckedItemCount() > 0) {
			// For example, three checked rows give the title "3 " followed by the selected string.
			mode.setTitle(fragment.listView.getCheckedItemCount() + " " + fragment.getResources()
			                                                                      .getString(R.string.selected));
		}

		//set status bar color
		fragment.getActivity()
		        .getWindow()
		        .setStatusBarColor(ContextCompat.getColor(fragment.getActivity(), R.color.colorActionModeDark));

		fragment.actionModeActive = true;

		// Inflate CAB menu
		final MenuInflater inflater = mode.getMenuInflater();

		if (inflater != null) {
			inflater.inflate(R.menu.contextual_profile, menu);
		}

		// Returning true lets the action mode start.
		return true;
	}

	@Override
	public void onDestroyActionMode(final ActionMode mode) {
		// A null actionMode is what onDrawerSettled checks before restarting selection mode.
		fragment.actionMode = null;

		//reset status bar color
		fragment.getActivity()
		        .getWindow()
		        .setStatusBarColor(Color.TRANSPARENT);

		fragment.actionModeActive = false;
	}

	@Override
	public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {

		// False tells the platform the menu needs no update.
		return false;
	}

	@Override
	public void onItemCheckedStateChanged(final ActionMode mode, final int position, final long id, final boolean checked) {

		// At zero checked rows the previous title is left unchanged.
		if (fragment.listView.getCheckedItemCount() > 0) {
			mode.setTitle(fragment.listView.getCheckedItemCount() + " " + fragment.getResources()
			                                                                      .getString(R.string.selected));
		}
	}

	ProfileActionModeCallback(final ProfilesFragment fragment) {
		this.fragment = fragment;
	}
}
