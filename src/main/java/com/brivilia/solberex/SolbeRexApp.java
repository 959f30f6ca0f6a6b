/*
 * Keeps the application context in a static field and offers static helpers built on it for
 * preferences, profile selection, store and email intents, toasts, dialogs and the version name.
 * appContext stays null until onCreate runs, so every helper that calls getAppContext depends on
 * it. onCreate also configures the purchases SDK, which MainActivity later reaches through
 * Purchases.getSharedInstance.
 */
package com.brivilia.solberex;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import dialogs.MessageDialog;
import app.storage.ProfileDatabaseHelper;
import app.ui.Analytics;
import app.ui.DeviceUtils;

import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;

import java.util.HashSet;
import java.util.Set;

public class SolbeRexApp extends Application {
    private static Context appContext;
    private static Toast currentToast;

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getAppContext());
    }

    public static boolean isNotificationsEnabled() {
        // When the preference has never been written, the default is true below API 24 and false
        // from API 24 up.
        return getPreferences().getBoolean(
                "pref_notifications",
                Build.VERSION.SDK_INT < 24
        );
    }

    /**
     * On API 34 and up, every non-Samsung device treats notification volume as unlinked, whatever
     * the preference says. Otherwise the stored set must contain "0".
     */
    public static boolean isNotificationVolumeUnlinked() {
        if (Build.VERSION.SDK_INT >= 34 && !DeviceUtils.isSamsung()) {
            return true;
        }

        // A missing set is read as empty, so in that case neither volume counts as unlinked.
        Set<String> unlinked = getPreferences().getStringSet("preference_unlink_volumes", new HashSet<>());

        return unlinked != null && unlinked.contains("0");
    }

    public static boolean isSystemVolumeUnlinked() {
        // "1" in the same set marks system volume as unlinked.
        Set<String> unlinked = getPreferences().getStringSet("preference_unlink_volumes", new HashSet<>());
        return unlinked != null && unlinked.contains("1");
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static long getSelectedProfileId() {
        // Reads through the shared ProfileDatabaseHelper instance bound to the application
        // context.
        ProfileDatabaseHelper dbHelper = ProfileDatabaseHelper.getInstance(getAppContext());
        return dbHelper.getSelectedProfileId();
    }

    public static void openMarket(Context context) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse("market://details?id=com.brivilia.solberex"));
        try {
            // The toast is shown before the launch, so it appears even when no app handles the
            // market link.
            Toast.makeText(context, context.getString(R.string.rate_message_clicked), Toast.LENGTH_SHORT).show();
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException ex) {
            // Falls back to the web store page. If that also fails, a toast is the only report.
            goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.brivilia.solberex"));
            try {
                context.startActivity(goToMarket);
            } catch (ActivityNotFoundException openMarketError) {
                Toast.makeText(context, R.string.could_not_open_market, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void setSelectedProfileId(long profileId) {
        ProfileDatabaseHelper.getInstance(getAppContext()).setSelectedProfile(profileId);
    }

    public static void sendFeedbackEmail(Context context) {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The rfc822 type narrows the chooser to mail apps. The body is prefilled with the OS
        // version and the device name.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
        i.putExtra(Intent.EXTRA_TEXT,
                "Android version: " + Build.VERSION.RELEASE + "\n"
                        + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                        + "----------------" + "\n\n");
        context.startActivity(Intent.createChooser(i, context.getString(R.string.feedback) + ":"));
    }

    public static void sendTranslationEmail(Context context) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Audio Profiles: Help Translate");
        i.putExtra(Intent.EXTRA_TEXT,
                "Please specify the languages you'd like to translate or to review." + "\n"
                        + "----------------" + "\n\n");
        context.startActivity(Intent.createChooser(i, context.getString(R.string.help_translate) + ":"));
    }

    /**
     * Show toast, reusing the current one if present.
     *
     * @param text - toast text
     */
    public static void showToast(String text) {
        // Only the first call sets the duration. Later calls change the text on the same Toast, so
        // a new message replaces the old one instead of queueing behind it.
        if (currentToast == null)
            currentToast = Toast.makeText(getAppContext(), text, Toast.LENGTH_SHORT);
        else
            currentToast.setText(text);
        currentToast.show();
    }

    public static void showToastWithDuration(String text, int duration) {
        // When a toast already exists, the duration argument is ignored and the earlier duration
        // stays.
        if (currentToast == null)
            currentToast = Toast.makeText(getAppContext(), text, duration);
        else
            currentToast.setText(text);
        currentToast.show();
    }

    public static void cancelToast() {
        // The field is kept after cancel, so the next show reuses the cancelled instance.
        if (currentToast != null)
            currentToast.cancel();
    }

    public static MessageDialog createOkDialog(Context context, String title, String message) {
        return MessageDialog.create(-1, title, message, context.getString(R.string.ok));
    }

    public static String getAppVersionName() {
        // Returns an empty string if the package lookup fails.
        String version = "";
        try {
            PackageInfo pInfo = getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return version;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the static helpers and the setup below depend on it.
        appContext = getApplicationContext();

        // Must run before MainActivity calls Purchases.getSharedInstance.
        Purchases.configure(
                new PurchasesConfiguration.Builder(this, "YOUR_REVENUECAT_API_KEY")
                        .build()
        );

        Analytics.init(this);
        Analytics.trackAppStarted();
    }
}
