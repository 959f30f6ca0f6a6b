package ui.profile;

import android.view.MotionEvent;
import android.view.View;

class TouchPositionListener implements View.OnTouchListener {
    final ProfileListAdapter holder;

    TouchPositionListener(ProfileListAdapter holder) {
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Records the touch X and Y for a later drag start. Returning false lets the event
        // continue to other handlers.
        holder.position = (int) event.getX();
        holder.selectedPosition = (int) event.getY();
        return false;
    }
}
