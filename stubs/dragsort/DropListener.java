// Stand-in for the drag-sort-listview library (not served here): the drop callback of
// com.brivilia.solberex.libraries.drag_sort_listview.DragSortListView.
package dragsort;

/**
 * Told once, when a dragged row is released. Positions exclude the list's headers.
 */
public interface DropListener {
    void drop(int from, int to);
}
