/*
 * Opens the contact row's overflow popup anchored to the clicked view and routes its item clicks
 * to a ContactMenuItemListener that reads this listener's adapter and position.
 */
package ui.profile;

import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import com.brivilia.solberex.R;
import com.brivilia.solberex.model.Contact;

class ContactMoreClickListener implements View.OnClickListener {

    @Override
    public void onClick(final View view) {
        final PopupMenu menu = new PopupMenu(adapter.context, view);
        final MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(R.menu.contacts_more, menu.getMenu());

        // The reject item is pre-checked from the contact's current flag, so the toggle in the
        // menu handler starts from the saved value.
        menu.getMenu().findItem(R.id.reject).setChecked(
                ((Contact) adapter.getItem(position)).isReject());

        menu.setOnMenuItemClickListener(new ContactMenuItemListener(this));
        menu.show();
    }

    final ContactListAdapter adapter;
    final int position;

    ContactMoreClickListener(final ContactListAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
