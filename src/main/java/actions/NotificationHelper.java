/*
 * Sets up the app's notifications: building the foreground-service notification, creating the four
 * notification channels the other notifications post to, and short helpers that resolve string
 * resources and post a ProfileNotification under a given id.
 */
package actions;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.brivilia.solberex.R;

public class NotificationHelper {
  @TargetApi(Build.VERSION_CODES.O)
  public static void startForegroundNotification(Service context, int notificationId, String channelId, String message) {
    // The channel is given both to the builder's constructor and through setChannelId. The ongoing
    // notification is handed to startForeground, so the service runs in the foreground showing it
    // under notificationId.
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
    notificationBuilder.setOngoing(true)
        .setSmallIcon(R.drawable.ic_notification_general)
        .setChannelId(channelId)
        .setContentTitle(context.getString(R.string.app_name))
        .setContentText(message);

    Notification notification = notificationBuilder.build();
    context.startForeground(notificationId, notification);
  }

  @TargetApi(Build.VERSION_CODES.O)
  private static void createChannel(Context context, String id, String name, int importance) {
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (manager != null) {
      // A channel is created only when none with that id exists, so the name and importance of an
      // existing channel are never changed here. Without a NotificationManager nothing happens.
      NotificationChannel channel = manager.getNotificationChannel(id);
      if (channel == null) {
        channel = new NotificationChannel(id, name, importance);
        channel.setShowBadge(false);
        manager.createNotificationChannel(channel);
      }
    }
  }

  public static void showNotification(Context context, int id, int title, int text) {
    // Title and text are string resource ids resolved here. These constructors never set the icon
    // index, and post() treats any id other than 1 and 1000 as a warning notification whose tap
    // opens an id-specific intent.
    new ProfileNotification(context, id, context.getString(title), context.getString(text)).post();
  }

  public static void showNotificationWithExtras(Context context, int id, int title, int text, Bundle extras) {
    // The extras are copied onto that id-specific intent when the intent is not null.
    new ProfileNotification(context, id, context.getString(title), context.getString(text), extras).post();
  }

  @TargetApi(Build.VERSION_CODES.O)
  public static void createChannels(Context context) {
    // Only the warnings channel has high importance. The widget, priority-calls and do-not-disturb
    // channels are low importance, which posts without sound.
    createChannel(context, "com.brivilia.solberex.channel.notification_widget", context.getString(R.string.category_notification_widget),
        NotificationManager.IMPORTANCE_LOW);

    createChannel(context, "com.brivilia.solberex.channel.priority_calls", context.getString(R.string.priority_calls),
        NotificationManager.IMPORTANCE_LOW);

    createChannel(context, "com.brivilia.solberex.channel.warnings", context.getString(R.string.warnings),
        NotificationManager.IMPORTANCE_HIGH);

    createChannel(context, "com.brivilia.solberex.channel.interruption_filter", context.getString(R.string.do_not_disturb_mode),
        NotificationManager.IMPORTANCE_LOW);
  }
}
