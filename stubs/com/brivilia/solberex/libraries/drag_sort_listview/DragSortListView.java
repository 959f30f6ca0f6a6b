// Stand-in for the drag-sort-listview library (not served here): a ListView that, once startDrag
// is called during a press, follows the finger and reports the row positions it passes and the
// one it is released on. It draws no floating row; the host reorders its adapter on drop.
package com.brivilia.solberex.libraries.drag_sort_listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import dragsort.DragListener;
import dragsort.DropListener;

public class DragSortListView extends ListView {

    private DropListener dropListener;
    private DragListener dragListener;
    /**
     * Positions exclude headers; -1 while no drag runs.
     */
    private int dragFrom = -1;
    private int dragCurrent = -1;
    private boolean childrenCancelled;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    /**
     * Starts dragging the row at position (headers excluded). The flags and the touch offset
     * inside the row are accepted for the library's signature; rows move vertically only.
     */
    public boolean startDrag(int position, int dragFlags, int deltaX, int deltaY) {
        if (position < 0 || position >= getRowCount()) {
            return false;
        }
        dragFrom = position;
        dragCurrent = position;
        childrenCancelled = false;
        return true;
    }

    private int getRowCount() {
        return getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    /**
     * The row under y, clamped to the rows; the last known row when y is between rows.
     */
    private int positionAt(int y) {
        int position = pointToPosition(getWidth() / 2, y);
        if (position == INVALID_POSITION) {
            if (y < 0) return 0;
            if (y >= getHeight()) return getRowCount() - 1;
            return dragCurrent;
        }
        position -= getHeaderViewsCount();
        return Math.max(0, Math.min(position, getRowCount() - 1));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new press: a drag started without a press still down is dropped unreported.
            dragFrom = -1;
        }
        if (dragFrom < 0) {
            return super.dispatchTouchEvent(event);
        }
        if (!childrenCancelled) {
            // The row that took the press, and the list's own scrolling, stop here.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            childrenCancelled = true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = positionAt((int) event.getY());
                if (position != dragCurrent) {
                    dragCurrent = position;
                    if (dragListener != null) dragListener.drag(dragFrom, position);
                }
                break;
            case MotionEvent.ACTION_UP:
                int from = dragFrom;
                int to = positionAt((int) event.getY());
                dragFrom = -1;
                if (dropListener != null) dropListener.drop(from, to);
                break;
            case MotionEvent.ACTION_CANCEL:
                dragFrom = -1;
                break;
        }
        return true;
    }
}
