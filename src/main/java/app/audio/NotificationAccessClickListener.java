package app.audio;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.brivilia.solberex.SolbeRexApp;

class NotificationAccessClickListener implements View.OnClickListener {
    final PriorityNotificationsFragment dialog;
    final String prefKey;

    /**
     * Opens the system notification listener settings, then shows prefKey as a toast.
     */
    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            this.dialog.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        } else {
            this.dialog.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        }
        SolbeRexApp.showToastWithDuration(this.prefKey, Toast.LENGTH_LONG);
    }

    NotificationAccessClickListener(PriorityNotificationsFragment priorityNotificationsFragment, String str) {
        this.dialog = priorityNotificationsFragment;
        this.prefKey = str;
    }
}
