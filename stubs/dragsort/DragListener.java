// Stand-in for the drag-sort-listview library (not served here): the drag callback of
// com.brivilia.solberex.libraries.drag_sort_listview.DragSortListView.
package dragsort;

/**
 * Told each time a dragged row moves over another position. Positions exclude the list's headers.
 */
public interface DragListener {
    void drag(int from, int to);
}
