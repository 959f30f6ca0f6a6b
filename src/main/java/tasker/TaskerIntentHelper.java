/*
 * Guards the two read paths from the host: validateIntent checks the incoming intent's extras, and
 * validateBundle checks the nested plug-in bundle. Each forces one unparcel inside a try and, on
 * failure, empties the object in place. Later code therefore sees no extras instead of an
 * exception. Both helpers are static and keep no state.
 */
package tasker;

import android.content.Intent;
import android.os.Bundle;

/**
 * Makes the extras sent by the Locale/Tasker host safe to read. Extras that cannot be unparcelled
 * (for example a class this app does not know) are cleared, so TaskerBundleChecker rejects them
 * instead of a later read throwing.
 */
public class TaskerIntentHelper {

    /**
     * Static helpers only.
     */
    private TaskerIntentHelper() {
    }

    /**
     * Unparcels the intent's extras once. Returns false, after clearing the extras, when they
     * cannot be read. A null intent gives false.
     */
    public static boolean validateIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            // Any lookup unparcels the whole extras bundle.
            intent.hasExtra(TaskerBundleChecker.EXTRA_BUNDLE);
            return true;
        } catch (RuntimeException e) {
            // Drops every extra, the bundle and blurb included, so a later getBundleExtra returns
            // null.
            intent.replaceExtras((Bundle) null);
            return false;
        }
    }

    /**
     * Unparcels the plug-in bundle once. Returns false, after clearing it, when it cannot be read.
     * A null bundle, as sent for a new action, gives false.
     */
    public static boolean validateBundle(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        try {
            // The result of containsKey is ignored; only the unparcel it triggers matters.
            bundle.containsKey(TaskerBundleChecker.EXTRA_PROFILE_ID);
            return true;
        } catch (RuntimeException e) {
            // Leaves an empty bundle, which isBundleValid rejects because the profile id is gone.
            bundle.clear();
            return false;
        }
    }
}
