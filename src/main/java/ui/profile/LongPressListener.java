/*
 * Handles a long press on a profile row: outside action mode it checks the row and starts dragging
 * it from the last recorded touch point, inside action mode it toggles the row's selection.
 */
package ui.profile;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

class LongPressListener implements View.OnLongClickListener {
    final int position;
    final SparseBooleanArray selection;
    final ViewGroup listView;
    final ProfileListAdapter adapter;

    LongPressListener(ProfileListAdapter adapter, int position, ViewGroup listView, SparseBooleanArray array) {
        this.adapter = adapter;
        this.position = position;
        this.listView = listView;
        this.selection = array;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!adapter.host.isActionModeActive()) {
            // selected item
            int headersNumber = ((ListView) listView).getHeaderViewsCount();
            // The header count is added because ListView positions include header views.
            adapter.host.getListView().setItemChecked(position + headersNumber, true);
            adapter.host.getListView().startDrag(position, 12, adapter.touchX, adapter.touchY - 5);
        } else {
            adapter.toggleChecked(selection, position, ((ListView) listView).getHeaderViewsCount());
        }
        // Returning true consumes the long press in both cases.
        return true;
    }
}
