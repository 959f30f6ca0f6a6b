/*
 * Dialog button listener that deletes each checked profile row from the callback fragment's list.
 * It then saves the adapter's resulting order to the adapter and to the profile database.
 */
package app.profiles;

import android.content.DialogInterface;
import android.util.SparseBooleanArray;

import com.brivilia.solberex.SolbeRexApp;

import app.storage.ProfileDatabaseHelper;

class DeleteCheckedListener implements DialogInterface.OnClickListener {
    final ProfileActionModeCallback callback;

    @Override
    public void onClick(DialogInterface dialog, int id) {
        SparseBooleanArray checkedItems = this.callback.fragment.listView.getCheckedItemPositions();
        // When the list reports no checked positions (null), nothing is deleted and no order is
        // saved.
        if (checkedItems != null) {
            int count = this.callback.fragment.profileAdapter.getCount();
            // Walks from the highest position down to the first non-header row, so a deletion does
            // not shift rows still to be visited. List positions include header views, so the
            // header count is subtracted to get the profile index; with one header, checked
            // position 3 deletes profile 2.
            for (int i = count; i >= this.callback.fragment.listView.getHeaderViewsCount(); i--) {
                if (checkedItems.get(i)) {
                    this.callback.fragment.listView.setItemChecked(i, false);
                    this.callback.fragment.deleteProfile(i - this.callback.fragment.listView.getHeaderViewsCount());
                }
            }

            // Save the order of the remaining profiles
            this.callback.fragment.profileAdapter.saveOrder();
            // Runs after saveOrder, so the database receives the adapter's order as it stands
            // after the loop.
            ProfileDatabaseHelper dbHelper = ProfileDatabaseHelper.getInstance(SolbeRexApp.getAppContext());
            dbHelper.updateProfileOrder(this.callback.fragment.profileAdapter.copyItems());
        }
    }

    DeleteCheckedListener(ProfileActionModeCallback callback) {
        this.callback = callback;
    }
}
