/*
 * Opens a dialog holding a grid of icons. The grid's item listener receives both this listener, to
 * reach the edit fragment, and the dialog, so it can close it once a choice is made.
 */
package app.profiles;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.brivilia.solberex.R;

import ui.profile.IconListAdapter;

class IconPickerClickListener implements View.OnClickListener {
    final EditProfileFragment settingsFragment;

    /**
     * Displays a dialog to select a new icon for the profile,
     * then displays the new icon in the button
     */
    @Override
    public void onClick(View v) {

        LayoutInflater inflater = settingsFragment.getActivity()
                .getLayoutInflater();
        // Inflated with no parent because the dialog, not a view group, hosts this layout.
        View dialogView = inflater.inflate(R.layout.icons_gridview, null);
        GridView iconsGrid = dialogView.findViewById(R.id.icons_grid);

        IconListAdapter adapter = new IconListAdapter(settingsFragment.getActivity());
        iconsGrid.setAdapter(adapter);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(settingsFragment.getActivity(),
                R.style.Theme_AppCompat_Dialog_Alert);
        dialogBuilder.setTitle(R.string.icon_title)
                .setView(dialogView);
        final AlertDialog iconDialog = dialogBuilder.create();

        // Attached only after create, because the item listener needs the finished dialog in order
        // to dismiss it.
        iconsGrid.setOnItemClickListener(new IconItemClickListener(this, iconDialog));

        iconDialog.show();
    }

    IconPickerClickListener(final EditProfileFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }
}
