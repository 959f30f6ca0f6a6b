/*
 * Mutes or restores a call item's volume from its row button, then tints the button and redraws
 * the list.
 */
package ui.profile;

import android.view.View;

import com.brivilia.solberex.model.CallItem;

import app.ui.VolumeDialogs;

class VolumeToggleListener implements View.OnClickListener {

    final CallListAdapter adapter;
    final CallItem item;
    final CallItemHolder holder;


    VolumeToggleListener(CallListAdapter adapter, CallItem item, CallItemHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A volume of 0 becomes -1, and any other value, such as 5, becomes 0; the icon is tinted
        // as on only when the result is not 0.
        if(item.getVolume() == 0){
            item.setVolume(-1);
        }else{
            item.setVolume(0);
        }
        VolumeDialogs.tintIconByState(adapter.context, item.getVolume() == 0 ? false : true, holder.volumeButton);
        adapter.notifyDataSetChanged();

    }
}
