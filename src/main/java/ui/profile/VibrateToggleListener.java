/*
 * Flips a call item's vibrate flag and tints the row's vibrate button to match the new flag. It
 * then redraws the list so every row is rebound from the item data.
 */
package ui.profile;

import android.view.View;

import com.brivilia.solberex.model.CallItem;

import app.ui.VolumeDialogs;

class VibrateToggleListener implements View.OnClickListener {

    final CallListAdapter adapter;
    final CallItem item;
    final CallItemHolder holder;


    VibrateToggleListener(CallListAdapter adapter, CallItem item, CallItemHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        item.setVibrate(!item.isVibrate());
        VolumeDialogs.tintIconByState(adapter.context, item.isVibrate(), holder.vibrateButton);

        adapter.notifyDataSetChanged();
    }
}
