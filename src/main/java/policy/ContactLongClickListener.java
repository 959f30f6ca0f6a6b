/*
 * Long-press handler for the priority calls list that asks before deleting a contact row. The
 * confirm and cancel actions go to separate dialog listeners.
 */
package policy;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.brivilia.solberex.R;

class ContactLongClickListener implements AdapterView.OnItemLongClickListener {

    final PriorityCallsFragment fragment;

    ContactLongClickListener(final PriorityCallsFragment priorityCallsFragment) {
        this.fragment = priorityCallsFragment;
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, int position, final long id) {
        // only contact rows can be deleted
        if (fragment.adapter.getItemViewType(position) == 2) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.getActivity());
            // The OK listener gets this position so it can remove that row, and no row changes
            // until OK is pressed.
            dialog.setMessage(R.string.question_delete_selected_contact)
                  .setPositiveButton(R.string.ok, new DeleteContactClickListener(this, position))
                  .setNegativeButton(R.string.cancel, new CancelClickListener(this));
            dialog.create();
            dialog.show();
            // Returning true marks the long press as handled.
            return true;
        } else {
            return false;
        }
    }
}
