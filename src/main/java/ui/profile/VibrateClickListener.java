/*
 * Flips an app's vibrate flag on each click, retints the row's vibrate icon from the new value at
 * once, then notifies the PriorityAppListAdapter so its rows redraw.
 */
package ui.profile;

import android.view.View;

import app.ui.VolumeDialogs;
import com.brivilia.solberex.model.App;

class VibrateClickListener implements View.OnClickListener {
    final App app;
    final PriorityAppListAdapter adapter;
    final AppItemHolder holder;

    @Override
    public void onClick(View view) {
        app.setVibrate( !app.isVibrate() );

        VolumeDialogs.tintIconByState(adapter.context, app.isVibrate(), holder.vibrateButton );

        adapter.notifyDataSetChanged();
    }

    VibrateClickListener(PriorityAppListAdapter adapter, App app, AppItemHolder holder) {
        this.adapter = adapter;
        this.app = app;
        this.holder = holder;
    }
}
