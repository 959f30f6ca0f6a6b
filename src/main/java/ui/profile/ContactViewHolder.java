package ui.profile;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a contact row's views and the adapter that created it.
 */
class ContactViewHolder {
    ImageView avatar;
    TextView nameView;
    TextView numberView;
    TextView summaryView;
    TextView datesView;
    ImageButton editButton;
    ImageButton deleteButton;
    ImageButton moreButton;
    ImageButton extraButton;

    final AppListAdapter2 adapter;

    ContactViewHolder(final AppListAdapter2 adapter) {
        this.adapter = adapter;
    }
}
