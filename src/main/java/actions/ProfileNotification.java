/*
 * Builds and posts the app's notifications. Id 1000 and other ids that are not 1 become one-off
 * warning notifications, and the tap opens an activity chosen by id. Id 1 is the single ongoing
 * profile notification: a custom RemoteViews layout picked by preferences and Android version,
 * with next and timer buttons. show() is the entry point for id 1. It stores the message text
 * first, so later calls with null text can reuse it, and posts only when notifications are
 * enabled.
 */
package actions;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.MainActivity;
import com.brivilia.solberex.R;
import com.brivilia.solberex.notifications.DialogProfiles;
import com.brivilia.solberex.notifications.NotificationButtonsService;
import com.brivilia.solberex.profiles.EditProfileLollipop;
import com.brivilia.solberex.timer.TimerDialog;

import app.profiles.ProfileHelper;
import app.storage.StorageSettings;
import app.ui.DeviceUtils;
import permissions.PermissionChecker;
import timer.TimerScheduler;

public class ProfileNotification {
  /**
   * Shared by every id-1 post, so the ongoing notification is updated through one builder. Its
   * action list is cleared before reuse so buttons do not pile up, and the no-profile case swaps
   * in a fresh builder.
   */
  private static NotificationCompat.Builder builder;
  private Context context;
  private String title;
  private String text;
  /**
   * Only the private constructor sets this; the public ones leave it at 0. -2 marks the state
   * where no profile has been added.
   */
  private int iconIndex;
  private int id;
  private Bundle extras;

  /**
   * Used only by show(), which always passes id 1.
   */
  private ProfileNotification(Context context, int id, String title, int iconIndex, String text) {
    this.context = context;
    this.id = id;
    this.title = title;
    this.iconIndex = iconIndex;
    this.text = text;
  }

  public ProfileNotification(Context context, int id, String title, String text) {
    this.context = context;
    this.id = id;
    this.title = title;
    this.text = text;
  }

  public ProfileNotification(Context context, int id, String title, String text, Bundle extras) {
    this.context = context;
    this.id = id;
    this.title = title;
    this.text = text;
    this.extras = extras;
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void styleIcon(RemoteViews contentViewMedia) {
    // Below Android 12 the icon view gets a background drawable and the same padding on all four
    // sides. From 12 on it is left as the layout defines it.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
      contentViewMedia.setInt(R.id.icon, "setBackgroundResource", R.drawable.notification_icon_bg);

      Resources res = context.getResources();
      int padding = res.getDimensionPixelSize(R.dimen.notification_large_icon_circle_padding);
      contentViewMedia.setViewPadding(R.id.icon, padding, padding, padding, padding);
    }
  }

  private static void saveLastMessage(String text) {
    SharedPreferences prefs = SolbeRexApp.getPreferences();
    // Null text is never stored. A value equal to the stored one, or to the default activated
    // message when nothing is stored, is not written again. Example: show("Home", 3, "Set by
    // schedule") stores that text, and a later show("Home", 3, null) posts with it.
    if (text != null
        && !text.equals(prefs.getString("com.brivilia.solberex.preference.NOTIFICATION_LAST_CONTENT_MESSAGE", SolbeRexApp.getAppContext().getString(R.string.notification_activated_user)))) {
      SharedPreferences.Editor edit = prefs.edit();
      edit.putString("com.brivilia.solberex.preference.NOTIFICATION_LAST_CONTENT_MESSAGE", text);
      edit.apply();
    }
  }

  public static void show(String title, int iconIndex, String text) {
    // Saving happens before the enabled check, so the message is remembered even while the
    // notification is turned off.
    saveLastMessage(text);
    if (SolbeRexApp.isNotificationsEnabled()) { //The profile notification can be disabled
      new ProfileNotification(SolbeRexApp.getAppContext(), 1, title, iconIndex, text).post();
    }
  }

  public void post() {
    SharedPreferences prefs;
    // A title equal to the add or select prompt marks a switcher notification. It gets a
    // non-profile icon from ProfileHelper and never shows the timer button.
    boolean isSwitcher = title.equals(context.getString(R.string.add_notification)) || title.equals(context.getString(R.string.select_notification));
    if (id == 1000) {//Tasker compatibility
      NotificationCompat.Builder manualNotification = new NotificationCompat.Builder(context, "com.brivilia.solberex.channel.warnings");
      manualNotification.setSmallIcon(R.drawable.ic_warning_white_24dp);
      manualNotification.setContentTitle(title);
      manualNotification.setContentText(text);
      manualNotification.setAutoCancel(true);
      manualNotification.setTicker(title);
      manualNotification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
      PackageManager manager = context.getPackageManager();
      // This is another installed app's launch intent. When that package is absent,
      // getLaunchIntentForPackage returns null, and the catch below ends the method without
      // posting.
      Intent intent = manager.getLaunchIntentForPackage("net.dinglisch.android.taskerm");
      PendingIntent contentIntent;
      try {
        contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      } catch (NullPointerException ignored) {
        return;
      }
      manualNotification.setContentIntent(contentIntent);
      NotificationManager notificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.notify(id, manualNotification.build());
    } else if (id != 1) { //It is not a profile launch, it is another type of notification
      NotificationCompat.Builder manualNotification = new NotificationCompat.Builder(context, "com.brivilia.solberex.channel.warnings");
      manualNotification.setSmallIcon(R.drawable.ic_notification_general);
      manualNotification.setContentTitle(title);
      manualNotification.setContentText(text);
      manualNotification.setAutoCancel(true);
      manualNotification.setVibrate(new long[]{0, 250, 200});
      manualNotification.setTicker(title);
      manualNotification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
      manualNotification.setPriority(NotificationCompat.PRIORITY_HIGH);
      Intent intent;
      // The id decides what a tap opens. 106 opens MainActivity with initial option 1, 107 opens
      // the profile editor, and 102 to 104 share one permission intent. 100, 105 and 101 each have
      // their own settings or access intent, and any other id opens plain MainActivity.
      switch (id) {
        case 106:
          intent = new Intent(context, MainActivity.class);
          intent.putExtra("extra_initial_option", 1);
          break;
        case 107:
          intent = new Intent(context, EditProfileLollipop.class);
          break;
        case 102:
        case 103:
        case 104:
          intent = PermissionChecker.getPermissionIntent(context);
          break;
        case 100:
          intent = PermissionChecker.getSettingsIntent(SolbeRexApp.getAppContext());
          break;
        case 105:
          intent = StorageSettings.createMemoryCardSettingsIntent(context);
          break;
        case 101:
          intent = PermissionChecker.getAccessIntent();
          break;
        default:
          intent = new Intent(context, MainActivity.class);
      }
      if (intent != null && extras != null) {
        intent.putExtras(extras);
      }
      // These PendingIntents use request code 0. When the intents are equal, FLAG_UPDATE_CURRENT
      // replaces the earlier extras instead of keeping stale ones. notify under the same id
      // replaces the earlier notification with that id.
      PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      manualNotification.setContentIntent(contentIntent);
      NotificationManager notificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.notify(id, manualNotification.build());
    } else {
      prefs = SolbeRexApp.getPreferences();

      //id is always 1 at this point
      long selectedProfileId = SolbeRexApp.getSelectedProfileId();

      // A real profile keeps the given text, or falls back to the last stored message. Without a
      // selected profile, the app name replaces any passed text.
      if (selectedProfileId >= 0) {
        if (text == null)
          text = prefs.getString("com.brivilia.solberex.preference.NOTIFICATION_LAST_CONTENT_MESSAGE", context.getString(R.string.notification_activated_user));
      } else {
        text = SolbeRexApp.getAppContext().getString(R.string.app_name);
      }

      int icon = ProfileHelper.getNotificationIcon(SolbeRexApp.getAppContext(), !isSwitcher, iconIndex);
      //Setting the layout
      RemoteViews contentViewMedia = null;
      // Icon index -2 is the no-profile state. A new plain builder with title and text replaces
      // the shared one, and no custom layout or buttons are attached.
      boolean notAdded = iconIndex == -2;

      if (!notAdded) {
        if (builder == null) {
          builder = new NotificationCompat.Builder(context, "com.brivilia.solberex.channel.notification_widget");
        } else {
          builder.mActions.clear();
        }

        // Below Android 12 the color preference picks the layout: "2" black, "1" dark, and
        // anything else light. The light layout has a device-specific variant chosen through
        // DeviceUtils and gets the styled icon. Android 12 and later always use one layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
          String notificationColor = prefs.getString("pref_profile_notification_color", "0");
          if (notificationColor.equals("2")) {
            //Set black
            contentViewMedia = new RemoteViews(context.getPackageName(), R.layout.notification_material_black);
          } else if (notificationColor.equals("1")) {
            contentViewMedia = new RemoteViews(context.getPackageName(), R.layout.notification_material_custom_dark);
          } else {
            //Default light layout
            if (DeviceUtils.isSamsung()) {
              contentViewMedia = new RemoteViews(context.getPackageName(), R.layout.notification_material_custom_light_samsung);
            } else {
              contentViewMedia = new RemoteViews(context.getPackageName(), R.layout.notification_material_custom_light);
            }
            styleIcon(contentViewMedia);
          }
        } else {
          /**ANDROID 12**/
          contentViewMedia = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        }
        builder.setContent(contentViewMedia);
      } else {
        //No profile added: plain title and text, no custom layout
        builder = new NotificationCompat.Builder(context, "com.brivilia.solberex.channel.notification_widget");
        builder.setContentTitle(title);
        builder.setContentText(text);
      }

      //Configuring the notification
      builder.setVibrate(null);
      builder.setSound(null);
      builder.setOngoing(true);
      builder.setSmallIcon(icon);
      builder.setTicker(title);

      // Before Android O the options preference sets the priority, from 0 (highest) to 3 (lowest).
      // Any other value leaves the priority the reused builder last had. From O on, the channel's
      // importance applies instead.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        int p = Integer.valueOf(prefs.getString("pref_notifications_options", "0"));
        switch (p) {
          case 0:
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            break;
          case 1:
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            break;
          case 2:
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            break;
          case 3:
            builder.setPriority(NotificationCompat.PRIORITY_MIN);
            break;
        }
      }
      builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
      // END OF NOTIFICATION CONFIGURATION

      Intent notificationIntent;
      // A tap opens the profile chooser dialog in a fresh task without animation. With no profile
      // added it opens MainActivity instead.
      if (!notAdded) {
        //Dialog
        notificationIntent = new Intent(context, DialogProfiles.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        notificationIntent.putExtra("from", 10);
      } else {
        notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      }

      PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
          PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      builder.setContentIntent(contentIntent);

      if (contentViewMedia != null) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
          // The icon image is set only below Android 12, matching the layouts styled above.
          contentViewMedia.setImageViewResource(R.id.icon, icon);
        }
        contentViewMedia.setTextViewText(R.id.title, title);
        contentViewMedia.setTextViewText(R.id.text, text);

        //Contextual action button
        Intent jumpIntent = new Intent(SolbeRexApp.getAppContext(), NotificationButtonsService.class);
        jumpIntent.setAction("com.brivilia.solberex.action.NOTIFICATION_NEXT");
        PendingIntent jumpPendingIntent = PendingIntent.getService(context, 0, jumpIntent, PendingIntent.FLAG_IMMUTABLE);
        contentViewMedia.setOnClickPendingIntent(R.id.next, jumpPendingIntent);

        builder.setContentTitle(title).setContentText(text);

        // This preference hides only the layout's arrow view; the next action is still added
        // below.
        int visibility = (prefs.getBoolean("pref_profile_notification_arrow_hide", false)) ? View.GONE : View.VISIBLE;
        contentViewMedia.setViewVisibility(R.id.next, visibility);

        //Timer feature
        boolean timerHidden = !prefs.getBoolean("pref_timer_in_notification", true);
        // The timer button appears only on profile notifications with the timer preference on,
        // which is the default. Its icon switches to the off drawable when TimerScheduler reports
        // no active timer.
        if (!isSwitcher && !timerHidden) {

          contentViewMedia.setViewVisibility(R.id.timer, View.VISIBLE);
          Intent timerIntent = new Intent(context, TimerDialog.class);
          timerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
          PendingIntent timerPendingIntent = PendingIntent.getActivity(context, 0, timerIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
          contentViewMedia.setOnClickPendingIntent(R.id.timer, timerPendingIntent);
          contentViewMedia.setImageViewResource(R.id.timer, R.drawable.ic_timer_white_24dp);


          // The timer action is added before the next action, so the actions appear in that order.
          builder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_timer_white_24dp, context.getString(R.string.timer),
              timerPendingIntent).build());


          if (new TimerScheduler(SolbeRexApp.getAppContext()).isActive()) {
            contentViewMedia.setImageViewResource(R.id.timer, R.drawable.ic_timer_white_24dp);
          } else {
            contentViewMedia.setImageViewResource(R.id.timer, R.drawable.ic_timer_off_white_24dp);
          }
        } else {
          contentViewMedia.setViewVisibility(R.id.timer, View.GONE);
        }


        builder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_arrow_forward_white_24dp, context.getString(R.string.next),
            jumpPendingIntent).build());
      }

      NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

      // Each post under id 1 replaces the ongoing notification instead of adding a second one.
      final Notification notification = builder.build();

      manager.notify(id, notification);
    }
  }
}
