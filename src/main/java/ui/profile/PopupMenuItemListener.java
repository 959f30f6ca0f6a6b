/*
 * Carries out the action chosen in a call row's popup menu, using the owning
 * MoreButtonClickListener for the adapter, the position and the item.
 */
package ui.profile;

import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.brivilia.solberex.R;

import app.ui.VolumeDialogs;
import policy.PriorityCallsFragment;

class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final MoreButtonClickListener owner;

    PopupMenuItemListener(MoreButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.custom_tone:
                // Custom tone works as a toggle: with no ringtone it asks the host fragment, cast
                // to PriorityCallsFragment, to pick one for this position; otherwise it clears the
                // ringtone and redraws.
                if(owner.item.getCustomRingtone() == null){
                    ((PriorityCallsFragment)owner.adapter.fragment).pickRingtone(owner.position);
                }else{
                    owner.item.setCustomRingtone(null);
                    owner.adapter.notifyDataSetChanged();
                }
                break;
            case R.id.custom_volume:
                VolumeDialogs.showVolumeDialog(owner.adapter.dialog, (ListItem)owner.adapter.getItem(owner.position), owner.adapter.profile.getRing_vol());
                break;
            case R.id.delete:
                // Deletion waits for confirmation: DeleteConfirmListener removes the contact,
                // while CancelClickListener only closes the dialog.
                AlertDialog.Builder  builder = new AlertDialog.Builder(owner.adapter.context);
                builder.setMessage(R.string.question_delete_selected_contact)
                        .setPositiveButton(R.string.delete, new DeleteConfirmListener(this))
                        .setNegativeButton(R.string.cancel, new CancelClickListener(this));
                builder.create();
                builder.show();
                break;
        }
        // Returns true for every menu id, including ids that match no case, so each click counts
        // as handled.
        return true;
    }
}
