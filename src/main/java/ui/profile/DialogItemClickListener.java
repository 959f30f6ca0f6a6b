/*
 * Row click handler for the profile picker dialog: it passes the profile at the bound position to
 * the hosting DialogProfiles, so the adapter's context must be that type or the cast fails.
 */
package ui.profile;

import android.view.View;

import com.brivilia.solberex.notifications.DialogProfiles;

class DialogItemClickListener implements View.OnClickListener {

    final DialogProfileAdapter adapter;
    final int position;

    DialogItemClickListener(DialogProfileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((DialogProfiles)adapter.context).onProfileSelected(adapter.getItem(position));
    }
}
