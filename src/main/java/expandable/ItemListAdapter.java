/*
 * A list adapter that builds each row as a vertical LinearLayout holding the subclass's title view
 * and, below it, the action view, shown or hidden by the row's open state. setListView wires taps
 * through ExpandClickListener into toggle, which edits openItems and redraws the list. Items live
 * in the items list inherited from SectionedListAdapter, and open state is looked up by item, not
 * by position.
 */
package expandable;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import sectioned.SectionedListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows made of a title view and an optional action view that opens below it when the row is
 * tapped in the list. setMode(n) keeps at most n rows open (0: no limit).
 */
public abstract class ItemListAdapter extends SectionedListAdapter {

    protected Context context;
    /**
     * Null until setListView is called; toggle then skips the scroll.
     */
    private ListView listView;
    /**
     * Zero or less means no limit on how many rows are open.
     */
    private int mode = 0;
    /**
     * The open rows' items, oldest first; kept by item so they stay open when rows move.
     */
    private List openItems = new ArrayList();

    public ItemListAdapter(Context context) {
        this.context = context;
    }

    public abstract View getTitleView(int position, View convertView, ViewGroup parent);

    /**
     * Returns null for rows that never open, such as headers.
     */
    public abstract View getExpandedView(int position, View convertView, ViewGroup parent);

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Rows open on the list's item click, so the list's long click stays free for the host.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
        listView.setOnItemClickListener(new ExpandClickListener(this));
    }

    public void addHeader(Object header) {
        // Headers are ordinary items. They stay closed only because getExpandedView returns null
        // for them.
        addItem(header);
    }

    public void addItems(List list) {
        // Adds to the inherited items list directly, then redraws once for the whole batch.
        items.addAll(list);
        notifyDataSetChanged();
    }

    public boolean isOpen(int position) {
        Object item = getItem(position);
        for (Object open : openItems) {
            // Compares by identity, not equals, so two equal items are tracked separately.
            if (open == item) return true;
        }
        return false;
    }

    /**
     * Opens or closes the row at an adapter position; the oldest open row closes past the limit.
     */
    public void toggle(int position) {
        Object item = getItem(position);
        if (isOpen(position)) {
            for (int i = 0; i < openItems.size(); i++) {
                if (openItems.get(i) == item) {
                    // Only the first match is removed, which is enough because toggle adds an item
                    // only when isOpen is false.
                    openItems.remove(i);
                    break;
                }
            }
        } else {
            // With mode 1 and row A open, opening B drops A first, so only B stays open.
            if (mode > 0 && openItems.size() >= mode) openItems.remove(0);
            openItems.add(item);
            if (listView != null) {
                // Adds the header count back because the list scrolls by list position, not
                // adapter position.
                listView.smoothScrollToPosition(position + listView.getHeaderViewsCount());
            }
        }
        // The redraw makes getView apply each row's visibility again.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        View titleView = null;
        View expandedView = null;
        // A new row starts as an empty LinearLayout, and the subclass views are added to it below.
        if (convertView == null) {
            row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Buttons in the action view must not take focus, or the list stops reporting row taps.
            row.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        } else {
            row = (LinearLayout) convertView;
            // A recycled row holds the title at index 0 and, when present, the action view at
            // index 1.
            titleView = row.getChildAt(0);
            expandedView = row.getChildAt(1);
        }

        View newTitleView = getTitleView(position, titleView, row);
        // If the subclass reuses convertView, nothing is re-added; a new view replaces the old one
        // at index 0.
        if (newTitleView != titleView) {
            if (titleView != null) row.removeView(titleView);
            row.addView(newTitleView, 0);
        }
        View newExpandedView = getExpandedView(position, expandedView, row);
        // A null result removes any recycled action view, so a row that never opens keeps only its
        // title.
        if (newExpandedView != expandedView) {
            if (expandedView != null) row.removeView(expandedView);
            if (newExpandedView != null) row.addView(newExpandedView);
        }
        if (newExpandedView != null) {
            // Visibility is set on every bind because a recycled row still carries the state of
            // the row it last showed.
            newExpandedView.setVisibility(isOpen(position) ? View.VISIBLE : View.GONE);
        }
        return row;
    }
}
