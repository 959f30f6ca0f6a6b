/*
 * Caches the views of one PriorityAppListAdapter row. A collapsed app row fills the icon, title
 * and two summary views, a header fills only headerView, and an expanded row fills the four
 * buttons. Fields a given layout does not use stay null.
 */
package ui.profile;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds an app row's views and the adapter that created it.
 */
class AppItemHolder {
    ImageView icon;
    TextView titleView;
    TextView volumeView;
    TextView vibrateView;
    TextView headerView;
    ImageButton volumeButton;
    ImageButton vibrateButton;
    ImageButton screenOffButton;
    ImageButton moreButton;

    /**
     * Fixed at construction. The adapter always passes itself when it makes a holder.
     */
    final PriorityAppListAdapter adapter;

    AppItemHolder(final PriorityAppListAdapter adapter) {
        this.adapter = adapter;
    }
}
