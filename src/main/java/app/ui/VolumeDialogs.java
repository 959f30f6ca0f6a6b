/*
 * Shows a volume picker dialog for a call or app list item and tints icon buttons by enabled
 * state. A VolumeSeekListener writes the chosen volume back into the item.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.brivilia.solberex.R;
import com.brivilia.solberex.model.App;
import com.brivilia.solberex.model.CallItem;
import com.brivilia.solberex.profiles.EditProfileLollipop;

import ui.profile.ListItem;

public class VolumeDialogs {


    /**
     * Volume -1 marks a ListItem type with no volume; the bar then starts at defaultVolume.
     */
    public static void showVolumeDialog(AlertDialog dialog, ListItem item, int defaultVolume)
    {
        int volume;

        if (item instanceof CallItem) {
            volume  = ((CallItem)item).getVolume();
        } else if (item instanceof App) {
            volume  = ((App)item).getVolume();
        } else {
            volume = -1;
        }

        // The dialog must be shown first, because an AlertDialog creates its content views only
        // then and findViewById would return null before that.
        dialog.show();
        SeekBar bar = dialog.findViewById(R.id.seekbar);
        // The seek range runs from 0 to the shared maximum ring volume.
        bar.setMax(EditProfileLollipop.maxRingVolume);
        bar.setProgress(volume != -1 ? volume : defaultVolume);
        bar.setOnSeekBarChangeListener(new VolumeSeekListener(item));
    }

    public static void tintIconByState(Context ctx, boolean enabled, ImageButton iconButton)
    {
        if (enabled) {
            // SRC_IN replaces the icon's color but keeps its shape: white when enabled, the
            // disabled accent color otherwise.
            iconButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        } else {
            iconButton.setColorFilter(ctx.getResources().getColor(R.color.colorAccentDisabled), PorterDuff.Mode.SRC_IN);
        }
    }

}
