/*
 * Caches a contact list row's views, filled per row type when the row is inflated and kept as the
 * view's tag, plus the owning adapter.
 */
package ui.profile;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ContactHolder {
    ImageView icon;
    TextView title;
    TextView summary;
    ImageButton moreButton;
    LinearLayout contactRow;
    TextView headerText;

    final ContactListAdapter adapter;

    ContactHolder(ContactListAdapter adapter) {
        this.adapter = adapter;
    }
}
