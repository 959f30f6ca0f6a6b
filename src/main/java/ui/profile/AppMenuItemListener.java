/*
 * Handles choices from an app row's overflow menu, reaching the adapter, the row's App and its
 * position through the AppMoreClickListener that opened the menu. The custom options toggle: if
 * the app still uses the default, it opens the dialog or picker to set a custom value, otherwise
 * it reverts to the default and refreshes the list. Delete asks for confirmation before removing
 * the row.
 */
package ui.profile;

import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.brivilia.solberex.R;

import app.audio.PriorityNotificationsFragment;
import app.ui.VolumeDialogs;

class AppMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.custom_volume:
                // The volume dialog starts from the profile's notification volume or ring volume,
                // chosen by the adapter's notifVolume flag.
                VolumeDialogs.showVolumeDialog(owner.adapter.ringDialog,
                        (ListItem) owner.adapter.getItem(owner.position),
                        owner.adapter.notifVolume
                                ? owner.adapter.profile.getNotif_vol()
                                : owner.adapter.profile.getRing_vol());
                break;
            case R.id.custom_vibration:
                if (owner.app.isDefaultVibrate())
                    owner.adapter.showVibrateDialog(owner.app);
                else {
                    owner.app.setDefaultVibrate(true);
                    owner.adapter.notifyDataSetChanged();
                }
                break;
            case R.id.custom_tone:
                if (owner.app.isDefaultTone())
                    ((PriorityNotificationsFragment) owner.adapter.fragment).openRingtonePicker(owner.position);
                else{
                    owner.app.setDefaultTone(true);
                    // The tone is cleared along with restoring the flag, so no custom tone is kept
                    // once the default is back in use.
                    owner.app.setTone(null);
                    owner.adapter.notifyDataSetChanged();
                }
                break;
            case R.id.delete:
                final AlertDialog.Builder alert = new AlertDialog.Builder(owner.adapter.context);
                alert.setMessage(R.string.question_delete_selected_app)
                        .setPositiveButton(R.string.delete, new AppDeleteConfirmListener(this))
                        .setNegativeButton(R.string.cancel, new AppDeleteCancelListener(this));
                alert.create();
                alert.show();
                break;
        }
        // Returning true marks every click as consumed, including ids that match no case.
        return true;
    }

    final AppMoreClickListener owner;

    AppMenuItemListener(final AppMoreClickListener owner) {
        this.owner = owner;
    }
}
