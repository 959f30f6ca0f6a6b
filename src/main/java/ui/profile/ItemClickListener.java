/*
 * Click handler for a contact row that asks the adapter's fragment, cast to GlobalCallsFragment,
 * to open the ringtone picker for this row's position.
 */
package ui.profile;

import android.view.View;

import app.calls.GlobalCallsFragment;

class ItemClickListener implements View.OnClickListener {

    final ContactListAdapter adapter;
    final int position;

    ItemClickListener(ContactListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((GlobalCallsFragment) adapter.fragment).openRingtonePicker(position);
    }

}
