/*
 * Handles a tap in the icon grid: shows the chosen icon on the edit fragment's icon button,
 * records the grid position as the profile's icon index, and closes the dialog.
 */
package app.profiles;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.brivilia.solberex.R;

class IconItemClickListener implements AdapterView.OnItemClickListener {
    final IconPickerClickListener iconPicker;
    final AlertDialog iconDialog;

    @Override
    @SuppressWarnings("ResourceType")
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        TypedArray icons = iconPicker.settingsFragment.getResources()
                .obtainTypedArray(R.array.icons_stat_notify);
        // Stays -1 when the array cannot be obtained or the entry holds no resource id, and then
        // the button keeps its previous image.
        int res = -1;

        if (icons != null) {
            res = icons.getResourceId(position, -1);
        }

        if (res >= 0) {
            iconPicker.settingsFragment.iconButton.setImageDrawable(iconPicker.settingsFragment.getResources().getDrawable(res));
        }

        if (icons != null) {
            // Released after the lookup, since a TypedArray must be recycled once read.
            icons.recycle();
        }

        // The grid position is stored as the icon index even when no drawable was found for it.
        iconPicker.settingsFragment.iconIndex = position;
        iconPicker.settingsFragment.profile.setIcon(iconPicker.settingsFragment.iconIndex);

        iconDialog.dismiss();

    }

    IconItemClickListener(final IconPickerClickListener iconPicker, final AlertDialog iconDialog) {
        this.iconPicker = iconPicker;
        this.iconDialog = iconDialog;
    }
}
