/*
 * Builds settings Intents for storage screens, preferring memory-card settings and falling back to
 * internal storage settings when no activity handles the first. It also reports whether external
 * storage is mounted.
 */
package app.storage;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

public class StorageSettings {
    public static Intent createMemoryCardSettingsIntent(Context context) {
        Intent intent = memoryCardSettingsIntent();

        // An empty list from queryIntentActivities means no installed activity can open the
        // memory-card screen.
        boolean hasMemoryCardSettings = !context.getPackageManager()
                .queryIntentActivities(intent, 0)
                .isEmpty();

        return hasMemoryCardSettings ? intent : internalStorageSettingsIntent();
    }

    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount also counts as available.
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    private static Intent memoryCardSettingsIntent() {
        return new Intent("android.settings.MEMORY_CARD_SETTINGS");
    }

    private static Intent internalStorageSettingsIntent() {
        return new Intent("android.settings.INTERNAL_STORAGE_SETTINGS");
    }
}
