/*
 * Records each touch's coordinates, truncated to whole pixels, in the adapter, where long-press
 * drags start from them.
 */
package ui.profile;

import android.view.MotionEvent;
import android.view.View;

class TouchPositionListener implements View.OnTouchListener {
    final ProfileListAdapter adapter;

    TouchPositionListener(ProfileListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        adapter.touchX = (int) event.getX();
        adapter.touchY = (int) event.getY();
        // Returning false lets the touch continue to click and long-click handling.
        return false;
    }
}
