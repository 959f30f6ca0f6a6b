/*
 * Toggles an app's volume on click, retints the row's volume icon and notifies the
 * PriorityAppListAdapter so its rows redraw.
 */
package ui.profile;

import android.view.View;

import app.ui.VolumeDialogs;
import com.brivilia.solberex.model.App;

class VolumeClickListener implements View.OnClickListener {
    final App app;
    final PriorityAppListAdapter adapter;
    final AppItemHolder holder;

    @Override
    public void onClick(View view) {
        // Only 0 goes to -1, and every other value goes to 0, so a set level such as 7 becomes 0
        // and then -1 on two clicks.
        if(app.getVolume() == 0)
            app.setVolume( -1 );
        else
            app.setVolume( 0 );

        VolumeDialogs.tintIconByState(adapter.context, app.getVolume() != 0, holder.volumeButton );

        adapter.notifyDataSetChanged();
    }

    VolumeClickListener(PriorityAppListAdapter adapter, App app, AppItemHolder holder) {
        this.adapter = adapter;
        this.app = app;
        this.holder = holder;
    }
}
