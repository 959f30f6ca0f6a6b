/*
 * Detects resource-relevant configuration changes by keeping a copy of the last seen Configuration
 * and the last density, so a caller can ask hasConfigChanged whenever it may need to reload.
 */
package app.audio;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

public class ConfigChangeTracker {
    final Configuration configuration = new Configuration();
    int densityDpi;

    /**
     * Returns true when the density or the locale, screen layout or UI mode changed since the last
     * call. densityDpi starts at 0, so the first call normally returns true.
     */
    boolean hasConfigChanged(Resources resources) {
        // updateFrom stores the new configuration, so each call compares against the previous
        // call.
        int changes = configuration.updateFrom(resources.getConfiguration());
        boolean densityChanged = densityDpi != resources.getDisplayMetrics().densityDpi;

        // Other change bits, such as orientation or font scale, are masked out here; density is
        // compared separately because it is tracked apart from the configuration copy.
        if (densityChanged || (changes & (ActivityInfo.CONFIG_LOCALE
                | ActivityInfo.CONFIG_SCREEN_LAYOUT
                | ActivityInfo.CONFIG_UI_MODE)) != 0) {
            // Stored only when a change is reported; the configuration copy was already updated by
            // updateFrom above.
            densityDpi = resources.getDisplayMetrics().densityDpi;
            return true;
        }

        return false;
    }
}
