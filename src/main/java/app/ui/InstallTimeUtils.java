/*
 * Works out trial status from the package's first install time: the hours left of a 72-hour trial,
 * and whether the demo prompt still falls within that window.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.brivilia.solberex.SolbeRexApp;

public class InstallTimeUtils {

    public static int getTrialHoursLeft(Context ctx)
    {
        try {
            long times = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).firstInstallTime;
            long currentTime = System.currentTimeMillis();

            long diff = currentTime - times;

            // with negative result
            if (diff < 0) {
                // A negative difference means the clock reads earlier than the install time, which
                // counts as no trial left.
                return 0;
            }

            float seconds = (float)diff / 1000f;
            float minutes = seconds / 60f;
            float hours = minutes / 60f;

            final float TRIAL_HOURS = 72f;

            float left = TRIAL_HOURS - hours;

            if (left < 1f) {
                return 0;
            }

            // The cast truncates toward zero; for example 10.5 hours since install leaves 61.5 and
            // returns 61, and less than one hour left returns 0.
            return (int)left;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean shouldShowDemoPrompt(Context ctx)
    {
        SharedPreferences preferences = SolbeRexApp.getPreferences();

        // The preference defaults to true, so the prompt can only show once the preference holds
        // false.
        if (preferences.getBoolean("pref_important_msg_demo_mode_learn_more_link", true)) {
            return false;
        }

        try {
            long times = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).firstInstallTime;
            long currentTime = System.currentTimeMillis();

            long diff = currentTime - times;

            // with negative result
            if (diff < 0) {
                return false;
            }

            long seconds = diff / 1000L;

            // 72 hours is 259200 seconds. The prompt applies only while the install is younger
            // than that.
            long HOURS_72 = 3 * 24 * 60 * 60L;

            return seconds < HOURS_72;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
