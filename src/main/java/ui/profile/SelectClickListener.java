/*
 * Handles a tap on a profile row's select control: outside action mode it asks the host to
 * activate that profile and refreshes the list, inside action mode it toggles the row's selection.
 */
package ui.profile;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

class SelectClickListener implements View.OnClickListener {
    final int position;
    final SparseBooleanArray selection;
    final ViewGroup listView;
    final ProfileListAdapter adapter;

    SelectClickListener(ProfileListAdapter adapter, int position, SparseBooleanArray array, ViewGroup listView) {
        this.adapter = adapter;
        this.position = position;
        this.selection = array;
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.host.isActionModeActive()) {
            this.adapter.host.activateProfile(position);
            adapter.notifyDataSetChanged();
        } else {
            // The header count is passed because ListView positions include header views.
            adapter.toggleChecked(selection, position, ((ListView) listView).getHeaderViewsCount());
        }
    }
}
