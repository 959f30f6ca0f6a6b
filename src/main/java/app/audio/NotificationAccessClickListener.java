/*
 * Click handler that sends the user from the priority notifications fragment to the system
 * notification listener settings screen and then shows a long toast with the text given at
 * construction.
 */
package app.audio;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.brivilia.solberex.SolbeRexApp;

class NotificationAccessClickListener implements View.OnClickListener {
    final PriorityNotificationsFragment fragment;
    final String toastText;

    /**
     * Opens the system notification listener settings, then shows toastText as a toast.
     */
    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            this.fragment.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        } else {
            this.fragment.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        }
        SolbeRexApp.showToastWithDuration(this.toastText, Toast.LENGTH_LONG);
    }

    /**
     * Keeps the fragment used to start the settings activity and the text for the toast.
     */
    NotificationAccessClickListener(PriorityNotificationsFragment priorityNotificationsFragment, String toastText) {
        this.fragment = priorityNotificationsFragment;
        this.toastText = toastText;
    }
}
