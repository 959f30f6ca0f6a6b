package ui.profile;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final PopupMenuItemListener holder;

    DeleteConfirmListener(PopupMenuItemListener holder) {
        this.holder = holder;
    }

    /**
     * Removes the contact at the position captured when the overflow menu was opened.
     */
    public void onClick(DialogInterface dialog, int id) {
        holder.holder.adapter.removeContact(holder.holder.position);

    }
}
