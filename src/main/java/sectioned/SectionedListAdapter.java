/*
 * Base for adapters that keep header and item rows in one flat list, so a row's list index is its
 * adapter position. addItem and insertItem call notifyDataSetChanged so the attached list redraws,
 * and subclasses supply views, view types and ids.
 */
package sectioned;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one list of header and item rows. Subclasses give the views, view types and
 * ids.
 */
public abstract class SectionedListAdapter extends BaseAdapter {

    /**
     * Raw and mutable. Subclasses read and change it directly and must call notifyDataSetChanged
     * themselves when they do.
     */
    protected List items = new ArrayList();

    public SectionedListAdapter() {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public void addItem(Object item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void insertItem(int position, Object item) {
        // Later rows move down one place. A position above the current size throws
        // IndexOutOfBoundsException.
        items.add(position, item);
        notifyDataSetChanged();
    }
}
