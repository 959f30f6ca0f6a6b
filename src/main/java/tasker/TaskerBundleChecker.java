/*
 * Holds the extra keys shared by the plug-in editor and the code that reads the host's bundle,
 * plus one static check that a stored bundle carries a usable profile id. When TaskerIntentHelper
 * has cleared an unreadable bundle, the now empty bundle fails this check.
 */
package tasker;

import android.os.Bundle;

/**
 * Checks the plug-in bundle that the host stores for an action and hands back when it fires.
 */
public class TaskerBundleChecker {

    /** Host extra holding the plug-in bundle */
    static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";

    /** Host extra holding the text the host shows for the action */
    static final String EXTRA_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";

    /** Bundle key of the profile id */
    static final String EXTRA_PROFILE_ID = "com.brivilia.solberex.extra.LONG_PROFILE_ID";

    /**
     * Only static members, so no instances are made.
     */
    private TaskerBundleChecker() {
    }

    /**
     * True when the bundle holds a long profile id. getLong gives 0 for a missing key, so callers
     * read the id only after this check.
     */
    @SuppressWarnings("deprecation")
    public static boolean isBundleValid(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        // A missing key fails, and so does an id stored as another type such as an Integer. An id
        // of 0 stored as a Long passes.
        return bundle.get(EXTRA_PROFILE_ID) instanceof Long;
    }
}
