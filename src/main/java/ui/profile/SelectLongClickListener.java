/*
 * Toggles a profile row's selection on long press whether or not action mode is active, passing
 * the list's header count along with the position.
 */
package ui.profile;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

class SelectLongClickListener implements View.OnLongClickListener {
    final int position;
    final SparseBooleanArray selection;
    final ViewGroup listView;
    final ProfileListAdapter adapter;

    /**
     * Takes the selection array before the position, unlike the other row listeners.
     */
    SelectLongClickListener(ProfileListAdapter adapter, SparseBooleanArray array, int position, ViewGroup listView) {
        this.adapter = adapter;
        this.selection = array;
        this.position = position;
        this.listView = listView;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.toggleChecked(selection, position, ((ListView) listView).getHeaderViewsCount());
        // Returning true consumes the long press.
        return true;
    }
}
