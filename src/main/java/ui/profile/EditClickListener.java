/*
 * Handles a tap on a profile row's edit control: outside action mode it opens the profile editor
 * for that row's profile, inside action mode it toggles the row's selection instead.
 */
package ui.profile;

import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivilia.solberex.profiles.EditProfileLollipop;

import org.parceler.Parcels;

class EditClickListener implements View.OnClickListener {
    final int position;
    final SparseBooleanArray selection;
    final ViewGroup listView;
    final ProfileListAdapter adapter;

    EditClickListener(ProfileListAdapter adapter, int position, SparseBooleanArray array, ViewGroup listView) {
        this.adapter = adapter;
        this.position = position;
        this.selection = array;
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.host.isActionModeActive()) {
            Intent intent = new Intent(adapter.getContext(), EditProfileLollipop.class);
            // The editor gets an update flag, the profile wrapped with Parceler and the position,
            // and is started with request code 2 so its result can be matched to this request.
            intent.putExtra("extra_is_update", true);
            intent.putExtra("newProfile", Parcels.wrap(adapter.getItem(position)));
            intent.putExtra("position", position);
            adapter.host.startActivityForResult(intent, 2);
        } else {
            // The header count goes along with the adapter position because ListView positions
            // include header views.
            adapter.toggleChecked(selection, position, ((ListView) listView).getHeaderViewsCount());
        }
    }
}
