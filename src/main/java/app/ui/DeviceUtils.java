/*
 * Detects Samsung devices by an exact match on two casings of the manufacturer string.
 */
package app.ui;

import android.os.Build;

public class DeviceUtils {
    static public boolean isSamsung() {
        return Build.MANUFACTURER.equals("samsung") || Build.MANUFACTURER.equals("Samsung");
    }
}
