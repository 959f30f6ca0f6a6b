package policy;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.z_2;

import com.brivilia.solberex.R;

class ContactLongClickListener implements AdapterView.OnItemLongClickListener {

    final PriorityCallsFragment fragment;

    ContactLongClickListener(final PriorityCallsFragment priorityCallsFragment) {
        this.fragment = priorityCallsFragment;
    }

    /**
     * Returning false for other rows leaves the long click unconsumed; true marks it handled after
     * showing the confirmation.
     */
    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, int position, final long id) {
        // only contact rows can be deleted
        if (fragment.adapter.getItemViewType(position) == 2) {
            // OK removes the contact at position; Cancel only closes the dialog.
            final z_2 dialog = new z_2(fragment.getActivity());
            dialog.g(R.string.question_delete_selected_contact)
                  .l(R.string.ok, new RingtonePickListener(this, position))
                  .i(R.string.cancel, new CancelClickListener(this));
            dialog.a();
            dialog.q();
            return true;
        } else {
            return false;
        }
    }
}
