/*
 * Opens the overflow popup for one app row, anchored to the clicked view, and hands item clicks to
 * an AppMenuItemListener that reads this listener's adapter, app and position.
 */
package ui.profile;

import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import com.brivilia.solberex.R;
import com.brivilia.solberex.model.App;

class AppMoreClickListener implements View.OnClickListener {

    @Override
    public void onClick(final View view) {
        final PopupMenu menu = new PopupMenu(adapter.context, view);
        final MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(R.menu.priority_notifications_more, menu.getMenu());

        // Checked items mark the options where the app already uses a custom tone or vibration,
        // which is the state the menu handler toggles back to the default.
        if (!app.isDefaultTone())
            menu.getMenu().findItem(R.id.custom_tone).setChecked(true);

        if (!app.isDefaultVibrate())
            menu.getMenu().findItem(R.id.custom_vibration).setChecked(true);

        menu.setOnMenuItemClickListener(new AppMenuItemListener(this));
        menu.show();
    }

    final PriorityAppListAdapter adapter;
    final App app;
    final int position;

    AppMoreClickListener(final PriorityAppListAdapter adapter, final App app, final int position) {
        this.adapter = adapter;
        this.app = app;
        this.position = position;
    }
}
