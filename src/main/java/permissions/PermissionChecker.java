/*
 * Static helpers that keep no state. Runtime permissions work in two steps:
 * checkAndRequestPermissions asks for them through a fragment, and the fragment's result callback
 * passes the outcome to verifyGrantResults. The other methods test the exact-alarm grant or build
 * Settings intents that open the right system screen for this package.
 */
package permissions;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Runtime permission checks and requests, and the intents of the settings screens where the
 * special permissions (write settings, do not disturb access, exact alarms) are granted.
 */
public class PermissionChecker {

    public static boolean hasPermission(Context context, String permission) {
        // Only PERMISSION_GRANTED counts, so any other result is treated as missing.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true when every permission is already held. Otherwise the missing ones are
     * requested through the fragment, whose onRequestPermissionsResult gets requestCode, and
     * false is returned.
     */
    public static boolean checkAndRequestPermissions(Activity activity, Fragment fragment,
                                                     String[] permissions, int requestCode) {
        boolean granted = true;
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                granted = false;
                // One missing permission is enough to request the whole array again.
                break;
            }
        }
        if (!granted) {
            // The answer arrives later in the fragment's callback, so false here means pending,
            // not refused.
            fragment.requestPermissions(permissions, requestCode);
        }
        return granted;
    }

    /**
     * Returns true when every requested permission was granted. Otherwise the message with id
     * messageRes is shown as a toast.
     */
    public static boolean verifyGrantResults(Activity activity, String[] permissions, int messageRes,
                                             int[] grantResults) {
        // An empty result array counts as refused; the platform delivers one when the request is
        // interrupted. For example, {GRANTED, DENIED} gives false and shows the toast.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (!granted) {
            Toast.makeText(activity, messageRes, Toast.LENGTH_LONG).show();
        }
        return granted;
    }

    /**
     * Exact alarms need no grant below API 31.
     */
    public static boolean canScheduleExactAlarms(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 31, AlarmManager reports whether the user has granted exact alarms to this app.
        return alarmManager.canScheduleExactAlarms();
    }

    public static Intent getExactAlarmSettingsIntent(Context context) {
        // The package URI opens the exact-alarm screen for this app only, not a list of apps.
        return new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.parse("package:" + context.getPackageName()));
    }

    /**
     * The app's details screen, where runtime permissions can be granted by hand.
     */
    public static Intent getPermissionIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
    }

    public static Intent getSettingsIntent(Context context) {
        // The package URI takes the user straight to this app's modify-system-settings switch.
        return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
    }

    public static Intent getAccessIntent() {
        // Needs no context, because this screen lists every app instead of opening one package.
        return new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
    }

    /**
     * Runtime permissions, and so the phone permission request, exist from API 23.
     */
    public static boolean needsPhonePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
