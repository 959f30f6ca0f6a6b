package ui.profile;

import android.view.View;

import app.ui.VolumeDialogs;
import com.brivilia.solberex.model.App;

class VibrateClickListener implements View.OnClickListener {
    final App app;
    final AppListAdapter2 adapter;
    final ContactViewHolder holder;

    @Override
    public void onClick(View view) {
        // Flips vibrate and retints the icon at once, then refreshes the list so rows show the new
        // state.
        app.setVibrate( !app.isVibrate() );

        VolumeDialogs.tintIconByState(adapter.context, app.isVibrate(), holder.vibrateButton );

        adapter.notifyDataSetChanged();
    }

    VibrateClickListener(AppListAdapter2 adapter, App app, ContactViewHolder holder) {
        this.adapter = adapter;
        this.app = app;
        this.holder = holder;
    }
}
