/*
 * Reports whether the system exempts this app's package from battery optimization.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import java.util.Objects;

public class BatteryUtils {

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        // Battery optimization was added in Android 6.0 (API 23), so older versions always return
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Fails fast on a null context before it is used for the service lookup.
            Objects.requireNonNull(context);
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            String packageName = context.getPackageName();
            return pm.isIgnoringBatteryOptimizations(packageName);
        }

        return true;
    }

}
