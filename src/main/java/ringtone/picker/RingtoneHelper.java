/*
 * Turns ringtone URIs into display titles and drives the system ringtone picker and the device's
 * default ringtone settings, all through the Context given at construction. Titles for the
 * ringtone, notification and alarm default URIs are resolved to the sound they currently point at
 * and labelled as the default; any other URI is looked up directly. launchPicker builds the picker
 * intent from a RingtoneSelection's current URI and starts it for a result keyed by ringtone type.
 */
package ringtone.picker;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.brivilia.solberex.R;

public class RingtoneHelper {

    private Context context;

    public RingtoneHelper(Context context) {
        this.context = context;
    }

    // region Others

    private Intent createPickerIntent(RingtoneSelection selection, int ringtoneType, String title, boolean showDefault, boolean showSilence) {
        // The picker preselects the selection's URI; its default entry, if shown, maps to the
        // system default URI for the same type.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, ringtoneType);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, title);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, selection.getUri());
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, showDefault);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(ringtoneType));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, showSilence);
        return intent;
    }

    /**
     * Returns a labelled title only for the three default URIs; other URIs, or a default whose
     * sound cannot be loaded, give null so callers fall back to a direct lookup. Any exception,
     * including one from a null uri, yields the unknown string instead.
     */
    public String resolveDefaultTitle(Uri uri) {
        try {
            if (uri.equals(Settings.System.DEFAULT_RINGTONE_URI)) {
                Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
                Ringtone r = RingtoneManager.getRingtone(context, ringtoneUri);
                if (r != null) {
                    return context.getString(R.string.default_mode) + " (" + r.getTitle(context) + ")";
                }
            } else if (uri.equals(Settings.System.DEFAULT_NOTIFICATION_URI)) {
                Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(context, ringtoneUri);
                if (r != null) {
                    return context.getString(R.string.default_mode) + " (" + r.getTitle(context) + ")";
                }
            } else if (uri.equals(Settings.System.DEFAULT_ALARM_ALERT_URI)) {
                Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
                Ringtone r = RingtoneManager.getRingtone(context, ringtoneUri);
                if (r != null) {
                    return context.getString(R.string.default_mode) + " (" + r.getTitle(context) + ")";
                }
            }
            return null;
        } catch (Exception e) {
            return context.getString(R.string.unknown);
        }

    }

    public String getTitleOrNone(Uri uri) {
        if (uri != null) {
            String defaultTitle = resolveDefaultTitle(uri);
            if (defaultTitle != null) {
                return defaultTitle;
            }

            // For a non-default URI the title comes from the Ringtone object, which is stopped
            // before returning; a URI that yields no Ringtone gives the none string.
            Ringtone r = RingtoneManager.getRingtone(context, uri);
            if (r != null) {
                String title = r.getTitle(context);
                r.stop();
                return title;
            } else {
                return context.getString(R.string.none);
            }
        } else {
            return context.getString(R.string.none);
        }
    }

    /**
     * Same lookup as getTitleOrNone, but a null or unresolvable URI gives null instead of the none
     * string.
     */
    public String getTitleOrNull(Uri uri) {
        if (uri != null) {
            String defaultTitle = resolveDefaultTitle(uri);
            if (defaultTitle != null) {
                return defaultTitle;
            }

            Ringtone r = RingtoneManager.getRingtone(context, uri);
            if (r != null) {
                String title = r.getTitle(context);
                r.stop();
                return title;
            }
        }
        return null;
    }

    // endregion

    // region Helper

    public void launchPicker(Fragment fragment, RingtoneSelection selection, int ringtoneType, String title, boolean showDefault, boolean showSilence) {
        Intent intent = createPickerIntent(selection, ringtoneType, title, showDefault, showSilence);
        // The ringtone type doubles as the request code, so the fragment's result callback can
        // tell which type was picked.
        fragment.startActivityForResult(intent, ringtoneType);
    }

    public Uri getDefaultRingtoneUri(int defaultType) {
        return RingtoneManager.getActualDefaultRingtoneUri(context, defaultType);
    }

    public void setDefaultRingtoneUri(int defaultType, Uri uri) {
        try {
            // Any exception is swallowed, so a failed write is silent; read back with
            // getDefaultRingtoneUri to confirm.
            RingtoneManager.setActualDefaultRingtoneUri(context, defaultType, uri);
        } catch (Exception ignored) {
        }
    }

    // endregion
}
