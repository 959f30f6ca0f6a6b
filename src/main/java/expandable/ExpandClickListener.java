/*
 * Turns a list tap into a call to ItemListAdapter.toggle for the matching adapter row.
 */
package expandable;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Opens or closes the tapped row. List positions count the list's headers; adapter positions
 * do not.
 */
class ExpandClickListener implements AdapterView.OnItemClickListener {
    final ItemListAdapter adapter;

    ExpandClickListener(ItemListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With one header, tapping list position 3 toggles adapter row 2. Tapping the header gives
        // -1, and a footer gives at least getCount; both are ignored.
        int adapterPosition = position - ((ListView) parent).getHeaderViewsCount();
        if (adapterPosition >= 0 && adapterPosition < adapter.getCount()) {
            adapter.toggle(adapterPosition);
        }
    }
}
