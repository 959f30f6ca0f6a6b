/*
 * Toggles an app's screen-off flag on click, tints the row's screen-off button to match the new
 * state and refreshes the list; the tint reads the flag back from the model after the flip.
 */
package ui.profile;

import android.view.View;

import app.ui.VolumeDialogs;

import com.brivilia.solberex.model.App;

class ScreenOffToggleListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        app.setScreenOff(!app.isScreenOff());
        VolumeDialogs.tintIconByState(owner.context, app.isScreenOff(), holder.screenOffButton);
        owner.notifyDataSetChanged();
    }

    final PriorityAppListAdapter owner;
    final App app;
    final AppItemHolder holder;

    ScreenOffToggleListener(final PriorityAppListAdapter owner, final App app, final AppItemHolder holder) {
        this.owner = owner;
        this.app = app;
        this.holder = holder;
    }
}
