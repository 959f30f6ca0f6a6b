/*
 * Handles the contact row overflow menu: the reject item toggles call rejection for the contact
 * and saves it through the adapter's contacts helper, and delete asks for confirmation first. The
 * adapter and position come from the ContactMoreClickListener that built the menu.
 */
package ui.profile;

import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.brivilia.solberex.R;
import com.brivilia.solberex.model.Contact;

class ContactMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.reject:
                // The menu item's own checked state is flipped first and then copied to the
                // contact, so the item and the model agree; the helper is called with false here,
                // while the delete path passes true.
                item.setChecked(!item.isChecked());
                ((Contact) owner.adapter.getItem(owner.position)).setReject(item.isChecked());
                owner.adapter.contactsHelper.updateRejectCalls(
                        (Contact) owner.adapter.getItem(owner.position), false);
                owner.adapter.notifyDataSetChanged();
                break;
            case R.id.delete:
                final AlertDialog.Builder alert = new AlertDialog.Builder(owner.adapter.context);
                alert.setMessage(R.string.question_delete_selected_contact)
                        .setPositiveButton(R.string.delete, new ContactDeleteConfirmListener(this))
                        .setNegativeButton(R.string.cancel, new ContactDeleteCancelListener(this));
                alert.create();
                alert.show();
                break;
            default:
        }
        return true;
    }

    final ContactMoreClickListener owner;

    ContactMenuItemListener(final ContactMoreClickListener owner) {
        this.owner = owner;
    }
}
