/*
 * Stores a SeekBar's position as the volume of a call or app list item.
 */
package app.ui;

import android.widget.SeekBar;

import com.brivilia.solberex.model.App;
import com.brivilia.solberex.model.CallItem;

import ui.profile.ListItem;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * The item whose volume is edited, set once at construction.
     */
    final ListItem item;

    VolumeSeekListener(ListItem item) {
        this.item = item;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The volume is saved only when the drag ends, so positions in between are never stored.
        // Items of any other type are left unchanged.
        if (this.item instanceof CallItem) {
            ((CallItem)this.item).setVolume(seekBar.getProgress());
        } else if (this.item instanceof App) {
            ((App)this.item).setVolume(seekBar.getProgress());
        }
    }
}
