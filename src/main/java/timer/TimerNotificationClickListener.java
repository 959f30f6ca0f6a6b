/*
 * Handles clicks on the notification switch. It toggles the switch, saves the new checked state
 * under pref_timer_in_notification, then asks the fragment to refresh the timer notification.
 */
package timer;

import android.view.View;

class TimerNotificationClickListener implements View.OnClickListener {

    public void onClick(View v) {

        fragment.notificationSwitch.toggle();
        fragment.editor = fragment.preferences.edit();
        fragment.editor.putBoolean("pref_timer_in_notification", fragment.notificationSwitch.isChecked());
        fragment.editor.apply();

        fragment.updateNotification();
    }

    TimerNotificationClickListener(TimerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final TimerFragment fragment;
}
