/*
 * Checks whether a stored app's package is still installed. If the package manager cannot find it,
 * the app is deleted from the profile database by id and true is returned; if found, its info,
 * label and icon are reloaded and the result is false.
 */
package app.audio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.storage.ProfileDatabaseHelper;
import com.brivilia.solberex.model.App;

public class AppInfoLoader {
    public static boolean removeIfUninstalled(Context context, App app) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;

        if (pm != null) {
            try {
                appInfo = pm.getApplicationInfo(app.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException ex) {
                ProfileDatabaseHelper.getInstance(context).deleteApp(app.getId());
                return true;
            }
        }

        if (appInfo != null) {
            app.setInfo(appInfo);
            app.loadLabel(pm);
            app.loadIcon(context, pm);
        }

        return false;
    }
}
