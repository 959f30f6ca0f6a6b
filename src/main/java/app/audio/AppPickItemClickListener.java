package app.audio;

import android.view.View;
import android.widget.AdapterView;

import com.brivilia.solberex.model.App;

import ui.profile.AppListAdapter;

class AppPickItemClickListener implements AdapterView.OnItemClickListener {
    final AppListAdapter adapter;
    final PriorityNotificationsFragment fragment;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // -1 means follow the stream's current volume. It becomes 0 when the profile silences the
        // notification or ring stream, whichever the fragment uses.
        int value = -1;
        App app = (App) this.adapter.getItem(position);
        if (this.fragment.useNotificationVolume) {
            if (this.fragment.profile.getNotif_vol() == 0) {
                value = 0;
            }
        } else if (this.fragment.profile.getRing_vol() == 0) {
            value = 0;
        }
        app.setVolume(value);
        // Vibration is on only when the profile's ring volume is zero, whichever stream drives the
        // volume.
        boolean vibrate = this.fragment.profile.getRing_vol() == 0;
        app.setVibrate(vibrate);
        app.setDefaultTone(true);
        app.setDefaultVibrate(true);
        // insertSorted returns the new item's position, which is reused as the scroll target.
        value = this.fragment.adapter.insertSorted(app);
        this.fragment.notificationsList.smoothScrollToPosition(value);
        this.fragment.appsDialog.dismiss();
    }

    AppPickItemClickListener(PriorityNotificationsFragment priorityNotificationsFragment, AppListAdapter appListAdapter) {
        this.fragment = priorityNotificationsFragment;
        this.adapter = appListAdapter;
    }
}
