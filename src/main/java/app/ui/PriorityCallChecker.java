/*
 * Checks whether any stored profile allows call exceptions and uses a preference flag to stop
 * checking again after a scan finds none.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.model.Profile;

import java.util.List;

import app.profiles.ProfileHelper;
import app.storage.ProfileDatabaseHelper;

public class PriorityCallChecker {

    private Context context;

    public PriorityCallChecker(Context context) {
        this.context = context;
    }

    public boolean hasPriorityCallConflict()
    {
        // Runs only on Android 9 (API 28) and above; older versions always report no conflict.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            SharedPreferences pref = SolbeRexApp.getPreferences();
            // The flag defaults to true, so the scan keeps running until one scan finds no
            // conflict.
            boolean checkExceptions = pref.getBoolean("pref_important_msg_remove_priority_calls", true);
            if (checkExceptions)
            {
                List<Profile> profiles = ProfileDatabaseHelper.getInstance(context).getProfiles();

                for (int i = 0; i < profiles.size(); i++)
                {
                    Profile profile = profiles.get(i);

                    if (ProfileHelper.hasCallExceptions(context, profile))
                    {
                        // Returns on the first conflicting profile without clearing the flag, so
                        // the next call scans again.
                        return true;
                    }
                }

                // No profile had exceptions, so the flag is cleared and later calls skip the
                // database scan; apply writes it asynchronously.
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("pref_important_msg_remove_priority_calls", false);
                editor.apply();
            }
        }

        return false;
    }
}
