/*
 * Refreshes the persistent profile notification to match the currently selected profile id, with
 * an optional icon override set beforehand through setIcon.
 */
package actions;

import android.content.Context;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.model.Profile;

import app.storage.ProfileDatabaseHelper;

public class NotificationUpdater {
  /**
   * A negative value means no override. -3 is only the unset default, and any negative value
   * passed to setIcon behaves the same way.
   */
  private int iconIndex = -3;
  private Context context;

  public NotificationUpdater(Context context) {
    this.context = context;
  }

  private void showAddNotification() {
    String title = context.getResources().getString(R.string.add_notification);
    // Without an override, the add prompt uses icon index -2, which post() treats as the
    // no-profile case and shows as a plain notification.
    int icon = iconIndex < 0 ? -2 : iconIndex;
    ProfileNotification.show(title, icon, null);
  }

  private void showProfileNotification(long id) {
    ProfileDatabaseHelper db = ProfileDatabaseHelper.getInstance(context);
    // The profile is used without a null check, so id must be an existing profile id.
    Profile p = db.getProfile(id);
    String title = p.getName();
    int icon = iconIndex < 0 ? p.getIcon() : iconIndex;
    ProfileNotification.show(title, icon, null);
  }

  private void showSelectNotification() {
    String title = context.getResources().getString(R.string.select_notification);
    int icon = iconIndex < 0 ? -1 : iconIndex;
    ProfileNotification.show(title, icon, null);
  }

  public void update() {
    final long selectedProfileId = SolbeRexApp.getSelectedProfileId();
    // Any id other than the two negative markers is looked up as a profile. For example, 5 shows
    // that profile's name, with its own icon unless setIcon gave one.
    if (selectedProfileId == -2L) { //NO profile added
      showAddNotification();
    } else if (selectedProfileId == -1L) { //No profile selected
      showSelectNotification();
    } else {
      showProfileNotification(selectedProfileId);
    }
  }

  public void setIcon(int icon) {
    this.iconIndex = icon;
  }
}
